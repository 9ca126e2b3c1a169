/*
 * Runs ParserAPIs under Robolectric against the real SQLite Db. Favourites are written first and a
 * two-verse chapter array is then parsed, to see which rows come back marked. A separate check
 * passes a string that is not JSON to parseChapter.
 */
package brivinex.bhagavadgita.data.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import brivinex.bhagavadgita.data.Db;
import brivinex.bhagavadgita.data.entities.Verses;

@RunWith(RobolectricTestRunner.class)
public class ParserAPIsTest {
    private Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFavouritePastTheListedVersesMarksNothing() throws Exception {
        Db db = new Db(app).open();
        // Favourites are matched by a zero-based verse index: index 0 marks the first parsed row
        // (verse_number 1), while index 9 lies past both parsed rows and marks nothing.
        db.insertDatatoDB(3, 0, "first", "first");
        db.insertDatatoDB(3, 9, "tenth", "tenth");
        db.close();
        JSONArray chapter = new JSONArray("[{\"chapter_number\":3,\"verse_number\":1},{\"chapter_number\":3,\"verse_number\":2}]");
        ArrayList<Verses> verses = ParserAPIs.parseVerses(app, chapter, 3);
        assertEquals(2, verses.size());
        assertTrue(verses.get(0).isFav());
        assertFalse(verses.get(1).isFav());
    }

    @Test
    public void malformedChaptersGiveNoChapter() {
        // Bad input must give an empty result rather than throw.
        assertTrue(ParserAPIs.parseChapter(0, "not json").isEmpty());
    }
}

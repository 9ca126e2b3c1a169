/*
 * Tests the verse screen by starting it as MainActivity does. A part of a chapter row is clicked,
 * the intent MainActivity tried to start is taken from its shadow, and VerseDescriptionActivity is
 * built from it. Checks cover the fields shown, copying on tap, adding a favourite, and leaving by
 * back or Up.
 */
package brivinex.bhagavadgita.views.activities;

import static brivinex.bhagavadgita.Screens.clipboard;
import static brivinex.bhagavadgita.Screens.forgetSnackbars;
import static brivinex.bhagavadgita.Screens.row;
import static brivinex.bhagavadgita.Screens.snackbar;
import static brivinex.bhagavadgita.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import brivinex.bhagavadgita.R;

@RunWith(RobolectricTestRunner.class)
public class VerseDescriptionActivityTest {
    @Before
    public void clearSnackbars() {
        forgetSnackbars();
    }

    /**
     * Built when JUnit creates the test instance, which happens before clearSnackbars runs.
     */
    private MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

    /** Taps a part of a chapter row and opens the verse screen that the tap asks for. */
    private VerseDescriptionActivity tap(int position, int partId) {
        row(main, R.id.list, position).findViewById(partId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VerseDescriptionActivity.class, intent).setup().visible().get();
    }

    @Test
    public void rowOpensTheWholeVerse() {
        // Position 1 is the second verse, so the title reads Verse 2.
        VerseDescriptionActivity verse = tap(1, R.id.card_view);
        assertEquals("Ch1: Verse 2", verse.getSupportActionBar().getTitle());
        View screen = verse.getWindow().getDecorView();
        assertTrue(text(screen, R.id.text).startsWith("दृष्ट्वा तु पाण्डवानीकं"));
        assertTrue(text(screen, R.id.word_meanings).startsWith("dṛṣṭvā — having seen"));
        assertTrue(text(screen, R.id.meaning).startsWith("Sanjaya said: When King Duryodhana"));
        assertTrue(text(screen, R.id.transliteration).startsWith("dṛṣṭvā tu pāṇḍavānīkaṁ"));
        // The progress bar is gone once the verse has loaded.
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void tappingAFieldCopiesIt() {
        VerseDescriptionActivity verse = tap(0, R.id.card_view);
        View meaning = verse.findViewById(R.id.meaning);
        // Tapping the meaning copies its text and shows a confirmation snackbar.
        meaning.performClick();
        assertEquals(text(verse.getWindow().getDecorView(), R.id.meaning), clipboard());
        assertEquals("Text copied to clipboard", snackbar(verse));
    }

    @Test
    public void favouriteIsAddedOnceAndMarkedInTheList() {
        // The fav part opens the verse screen asking it to add the verse. The second open finds it
        // already saved and shows the other message; both messages begin with a space.
        assertEquals(" Verse added to your Favorites", snackbar(tap(1, R.id.fav_layout)));
        assertEquals(" Verse already added to your Favorites", snackbar(tap(1, R.id.fav_layout)));
        // A new MainActivity rebinds the list from the saved favourites, so only row 1 shows the
        // filled heart.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals(R.drawable.ic_favorite_border_black_24dp, heart(0));
        assertEquals(R.drawable.ic_favorite_black_24dp, heart(1));
    }

    private int heart(int position) {
        ImageView heart = row(main, R.id.list, position).findViewById(R.id.action_fav);
        // getCreatedFromResId tells which drawable resource the heart was loaded from.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void backAndUpLeaveTheVerse() {
        VerseDescriptionActivity verse = tap(0, R.id.card_view);
        // Both back and the Up item (android.R.id.home) must finish the screen.
        verse.onBackPressed();
        assertTrue(verse.isFinishing());
        verse = tap(0, R.id.card_view);
        verse.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(verse.isFinishing());
    }
}

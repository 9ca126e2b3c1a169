/*
 * Tests the favourites list reached from the drawer, against the real Db. Favourites are written
 * with insertDatatoDB, the list is opened or refreshed, and then its rows, the empty message and
 * the stored count are compared. AsyncTask work runs inline, and the main looper is idled after
 * each confirm, so loads and deletes finish before the assertions.
 */
package brivinex.bhagavadgita.views.fragments;

import static brivinex.bhagavadgita.Screens.pick;
import static brivinex.bhagavadgita.Screens.row;
import static brivinex.bhagavadgita.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Db;
import brivinex.bhagavadgita.views.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FavDBFragmentTest {
    private MainActivity main;

    @Before
    public void openMain() {
        // Runs AsyncTasks on the calling thread, so background loading finishes within the call
        // that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private void save(int chapter, int verse, String text) {
        Db db = new Db(main).open();
        // Verse numbers are saved zero-based: verse 1 of chapter 2 shows as "Ch. 2 Verse 2" and
        // travels as VerseNo 1.
        db.insertDatatoDB(chapter, verse, text, text + " (transliterated)");
        db.close();
    }

    private int rows() {
        return ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private View message() {
        // The empty message is found by position, as the second child of the swipe layout's
        // parent.
        return ((ViewGroup) main.findViewById(R.id.swipe).getParent()).getChildAt(1);
    }

    private int saved() {
        Db db = new Db(main).open();
        // getDb returns a cursor over every stored favourite; the cursor is closed before the Db.
        Cursor cursor = db.getDb();
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Clicks Yes or No on the newest MaterialDialog, then idles so a delete and the reload finish.
     */
    private void confirm(boolean yes) {
        ((MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(yes ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsFavouritesNewestFirstAndRefreshes() {
        pick(main, R.id.nav_fav_verses);
        assertEquals("Favourites", main.getSupportActionBar().getTitle());
        assertEquals("You have not added any Favorites yet", ((TextView) message()).getText().toString());
        save(1, 0, "first");
        // These are saved after the list is already showing, so only the refresh makes them
        // appear.
        save(2, 1, "second");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, message().getVisibility());
        // The later save (chapter 2, index 1) comes first, which puts "first" in row 1.
        assertEquals("Ch. 2 Verse 2", text(row(main, R.id.recycler_view, 0), R.id.head));
        assertEquals("first", text(row(main, R.id.recycler_view, 1), R.id.text));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void removesOneFavouriteOnlyAfterConfirming() {
        save(1, 0, "first");
        save(2, 1, "second");
        pick(main, R.id.nav_fav_verses);
        row(main, R.id.recycler_view, 0).findViewById(R.id.fav_layout).performClick();
        // No keeps both rows; Yes removes the top row from the list and from the database.
        confirm(false);
        assertEquals(2, rows());
        row(main, R.id.recycler_view, 0).findViewById(R.id.fav_layout).performClick();
        confirm(true);
        assertEquals(1, rows());
        assertEquals("first", text(row(main, R.id.recycler_view, 0), R.id.text));
        assertEquals(1, saved());
    }

    @Test
    public void clearsAllFavouritesAfterConfirming() {
        save(1, 0, "first");
        pick(main, R.id.nav_fav_verses);
        // Clear all empties the list, shows the message again and deletes every stored row.
        shadowOf(main).clickMenuItem(R.id.action_clear);
        confirm(true);
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, message().getVisibility());
        assertEquals(0, saved());
    }

    @Test
    public void favouriteRowOpensSwitchesAndShares() {
        save(2, 1, "second");
        pick(main, R.id.nav_fav_verses);
        View row = row(main, R.id.recycler_view, 0);
        row.findViewById(R.id.card_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The row's intent carries ChapterNo and VerseNo as stored, and Add set to false.
        assertEquals(2, open.getIntExtra("ChapterNo", 0));
        assertEquals(1, open.getIntExtra("VerseNo", 0));
        assertFalse(open.getBooleanExtra("Add", false));
        row.findViewById(R.id.lan_layout).performClick();
        // The language toggle swaps in the stored transliteration, and sharing afterwards sends
        // that shown form.
        assertEquals("second (transliterated)", text(row, R.id.text));
        row.findViewById(R.id.share_layout).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("(transliterated)"));
    }
}

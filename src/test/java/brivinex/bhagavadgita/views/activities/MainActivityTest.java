/*
 * Exercises MainActivity under Robolectric: the chapter list, the drawer, the options menu,
 * pull-to-refresh, row actions, drawer links, the rating prompt and back. Each test builds a fresh
 * visible activity through launch() and reads rows with Screens.row after a forced layout. Started
 * intents are taken from the activity's shadow, which records them instead of starting anything.
 * Snackbars are forgotten before each test.
 */
package brivinex.bhagavadgita.views.activities;

import static brivinex.bhagavadgita.Screens.clipboard;
import static brivinex.bhagavadgita.Screens.forgetSnackbars;
import static brivinex.bhagavadgita.Screens.pick;
import static brivinex.bhagavadgita.Screens.row;
import static brivinex.bhagavadgita.Screens.snackbar;
import static brivinex.bhagavadgita.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import brivinex.bhagavadgita.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void clearSnackbars() {
        forgetSnackbars();
    }

    private MainActivity launch() {
        // setup() runs the activity through resume, and visible() attaches its window so views
        // draw and snackbars can show.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @Test
    public void firstLaunchListsChapterOne() {
        MainActivity activity = launch();
        assertEquals("Ch1. Arjuna Visada Yoga", activity.getSupportActionBar().getTitle());
        // Rows start with lang 0, so verse 1 shows in its original script; headings are one-based,
        // so the second row reads Verse 2.
        assertTrue(text(row(activity, R.id.list, 0), R.id.text).startsWith("धर्मक्षेत्रे कुरुक्षेत्रे"));
        assertEquals("Verse 2", text(row(activity, R.id.list, 1), R.id.head));
        // The snackbar reports how many verses the loaded chapter holds, two in this data.
        assertEquals("2 verses in this chapter", snackbar(activity));
    }

    @Test
    public void pickedChapterIsShownAndOpensNextLaunch() {
        // The picked chapter is saved, so a fresh activity in the same test opens on chapter 5
        // instead of chapter 1.
        pick(launch(), R.id.ch5);
        MainActivity next = launch();
        assertEquals("Ch5. Karma Sanyasa Yoga", next.getSupportActionBar().getTitle());
        assertTrue(text(row(next, R.id.list, 0), R.id.text).startsWith("सन्न्यासं कर्मणां"));
    }

    @Test
    public void chaptersEntryHidesAndShowsTheChapters() {
        MainActivity activity = launch();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // The mc entry toggles the chapter entries. The first pick hides them (checked on the
        // first and last), and the second shows them again.
        pick(activity, R.id.mc);
        assertFalse(menu.findItem(R.id.ch1).isVisible());
        assertFalse(menu.findItem(R.id.ch18).isVisible());
        pick(activity, R.id.mc);
        assertTrue(menu.findItem(R.id.ch18).isVisible());
    }

    @Test
    public void summaryShowsTheChapter() {
        MainActivity activity = launch();
        pick(activity, R.id.ch2);
        // clickMenuItem calls the activity's options-item handler for the summary action, and the
        // dialog read is the newest one Robolectric recorded.
        shadowOf(activity).clickMenuItem(R.id.action_chap_summary);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Chapter 2 Summary", dialog.getTitleView().getText().toString());
        String content = dialog.getContentView().getText().toString();
        assertTrue(content.contains("Name: साङ्ख्ययोग"));
        assertTrue(content.contains("Name Transliterated: Sankhya Yoga"));
        // The summary is one text of labelled lines, so each field is checked with contains.
        assertTrue(content.contains("Number of verses: 72"));
    }

    @Test
    public void pullToRefreshReloadsTheChapter() {
        MainActivity activity = launch();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        TextView title = row(activity, R.id.list, 0).findViewById(R.id.text);
        // The row's text is overwritten so that a rebind is visible. The refresh listener is read
        // from SwipeRefreshLayout's private mListener field and called directly, since no swipe
        // gesture is simulated.
        title.setText("stale");
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // No idling happens before these checks, so the listener must reload the list and end the
        // refreshing state within the call.
        assertFalse(swipe.isRefreshing());
        assertTrue(text(row(activity, R.id.list, 0), R.id.text).startsWith("धर्मक्षेत्रे"));
    }

    @Test
    public void languageSwitchesBetweenTextAndTransliteration() {
        MainActivity activity = launch();
        View row = row(activity, R.id.list, 0);
        // Each click on the language toggle flips the same bound row between original script and
        // transliteration.
        row.findViewById(R.id.lan_layout).performClick();
        assertTrue(text(row, R.id.text).startsWith("dharma-kṣetre kuru-kṣetre"));
        row.findViewById(R.id.lan_layout).performClick();
        assertTrue(text(row, R.id.text).startsWith("धर्मक्षेत्रे"));
    }

    @Test
    public void shareSendsAndCopiesTheVerse() {
        MainActivity activity = launch();
        View row = row(activity, R.id.list, 1);
        // Share starts a chooser that wraps a send intent and also copies the same text, so both
        // must carry the row's shown text.
        row.findViewById(R.id.share_layout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(row, R.id.text), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(text(row, R.id.text), clipboard());
    }

    @Test
    public void drawerLinksStartTheirIntents() {
        MainActivity activity = launch();
        // Recommend shares and copies the store link, while rate and more-apps open market: URIs.
        // Each started intent is taken off the shadow's queue in order.
        pick(activity, R.id.nav_recommend_app);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = "https://play.google.com/store/apps/details?id=brivinex.bhagavadgita";
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(link, clipboard());
        pick(activity, R.id.nav_rate_app);
        assertEquals("market://details?id=brivinex.bhagavadgita",
                shadowOf(activity).getNextStartedActivity().getDataString());
        pick(activity, R.id.nav_apps_by_brivinex);
        assertEquals("market://search?q=pub:BriviNex", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAStoreAppRatingOpensTheWebPage() {
        MainActivity activity = launch();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=brivinex.bhagavadgita"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that no package resolves throws. The market:
        // link therefore fails, and only the registered https page can open, which is the fallback
        // expected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick(activity, R.id.nav_rate_app);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bioIsALiveLink() {
        MainActivity activity = launch();
        TextView bio = activity.findViewById(R.id.nav_bio);
        // The bio text must hold a URLSpan; clicking the first span starts a view intent for its
        // URL.
        URLSpan[] links = ((Spanned) bio.getText()).getSpans(0, bio.length(), URLSpan.class);
        links[0].onClick(bio);
        assertEquals("https://bhagavadgita.io/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * No density qualifier means mdpi on a 640dp-tall screen, short enough that the last drawer
     * entry has to be scrolled into view.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lastDrawerEntryScrollsClearOfTheFooter() {
        MainActivity activity = launch();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The NavigationView's first child is its menu RecyclerView.
        RecyclerView menu = (RecyclerView) ((NavigationView) activity.findViewById(R.id.nav_view)).getChildAt(0);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        // A second of idle lets the scroll and the following layout pass settle before positions
        // are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ArrayList<View> found = new ArrayList<>();
        menu.findViewsWithText(found, "More apps", View.FIND_VIEWS_WITH_TEXT);
        int[] entry = new int[2];
        int[] footer = new int[2];
        found.get(0).getLocationInWindow(entry);
        activity.findViewById(R.id.nav_bio).getLocationInWindow(footer);
        // In window coordinates, the entry's bottom edge must not pass the top of the bio footer.
        // The click then goes to the entry's parent, the item view that holds the listener.
        assertTrue(entry[1] + found.get(0).getHeight() <= footer[1]);
        ((View) found.get(0).getParent()).performClick();
        assertEquals("market://search?q=pub:BriviNex", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingPromptComesAfterEnoughLaunches() {
        // Seeds the rater's own preferences as six launches with the first four days ago
        // (4*24*60*60*1000 = 345,600,000 ms), so this launch must show the rating prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
        launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open must close the drawer rather than finish the activity.
        activity.onBackPressed();
        // the drawer slides shut as it is drawn
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the draw pass matters, not the pixels, so a 1x1 bitmap is enough. Idling afterwards
        // delivers the drawer's closed state.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }
}

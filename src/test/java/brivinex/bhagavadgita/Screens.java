/*
 * Static helpers that let Robolectric tests drive and read the app's screens. They drain the main
 * looper before reading so posted work has run, and force a layout so RecyclerView rows exist.
 * They read text from a view, from the snackbar and from the system clipboard.
 */
package brivinex.bhagavadgita;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import brivinex.bhagavadgita.views.activities.MainActivity;

/** What the tests read off a screen. */
public final class Screens {
    public static View row(Activity activity, int listId, int position) {
        // Idling first lets main-thread work that sets or fills the adapter finish before the list
        // is laid out.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(listId);
        // Robolectric lays nothing out by itself, so a measure and a fixed 1080x1920 layout make
        // the list bind the rows that fit. A position outside that area has no holder, and
        // itemView then throws NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a drawer entry, as a tap on it does. */
    public static void pick(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The id must be an entry of the NavigationView's own menu, since findItem returns null
        // for any other id.
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Drops the snackbar queue, which outlives a test, so that one left by an earlier test can't hold this one's back. */
    public static void forgetSnackbars() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Screens.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    public static String snackbar(Activity activity) {
        // A second of clock time lets the snackbar's queue and show step run, so its text view is
        // attached under the decor view when read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws when nothing has been copied, because getPrimaryClip is null then.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}

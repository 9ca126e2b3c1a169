/*
 * Drives PushNotificationService directly by calling onHandleIntent on a created service. It reads
 * what was posted through the NotificationManager and PowerManager shadows. Robolectric starts
 * each test with empty default SharedPreferences, so the service sees its defaults unless a test
 * writes keys first. Writes use commit so they are on disk before the next run reads them.
 */
package brivinex.bhagavadgita.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Constants;
import brivinex.bhagavadgita.views.activities.VerseDescriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {
    private Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void run() {
        // Called on the test thread with a null intent, so the service's work finishes before the
        // call returns and the assertions see its result.
        Robolectric.buildService(PushNotificationService.class).create().get().onHandleIntent(null);
    }

    @Test
    public void dailyAlarmStartsTheService() {
        // Schedules the daily alarm for 08:00. Firing it delivers its broadcast, AlarmReceiver
        // starts the service, and idling the looper lets the broadcast arrive before the started
        // service is read.
        Constants.startNotifyAlarms(app, 8, 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        assertEquals(PushNotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void postsOneVerseADayThatOpensWhenTapped() throws Exception {
        run();
        // A second run on the same day must post nothing more, so exactly one notification is
        // expected.
        run();
        assertEquals(1, posted().size());
        Notification verse = posted().get(0);
        assertEquals("Verse of the Day", verse.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_speaker_notes_black_24dp, verse.getSmallIcon().getResId());
        // The content intent's saved Intent is replayed into a real VerseDescriptionActivity, so
        // the big text must equal the verse text that screen shows.
        VerseDescriptionActivity opened = Robolectric.buildActivity(VerseDescriptionActivity.class,
                shadowOf(verse.contentIntent).getSavedIntent()).setup().get();
        assertEquals(verse.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString(),
                ((android.widget.TextView) opened.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void wakesTheScreenOnlyWhenSwitchedOn() {
        run();
        // With default preferences a wake lock is taken and released; the latest lock must exist,
        // or isHeld would throw, yet no longer be held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        ShadowPowerManager.clearWakeLocks();
        // Setting DAY back to 0 makes the service treat today as not yet posted, and switches the
        // wake-screen option off.
        prefs.edit().putInt("DAY", 0).putBoolean("notifications_new_message_wake_screen", false).commit();
        run();
        // Two posts in all (the first run's and this one), and with the option off no wake lock is
        // created.
        assertEquals(2, posted().size());
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void nothingIsPostedWhenSwitchedOff() {
        // With the main notification switch off nothing is posted, even on the first run of the
        // day.
        prefs.edit().putBoolean("notifications_new_message", false).commit();
        run();
        assertTrue(posted().isEmpty());
    }

    @Test
    public void everyChapterCanBeTheVerseOfTheDay() {
        // getChapterNo is private, so it is called through reflection. Six hundred draws make
        // missing any chapter the method can return very unlikely. The TreeSet orders the values,
        // so last() is the largest, which must be 18 among 18 distinct values.
        PushNotificationService service = new PushNotificationService();
        Set<Integer> chapters = new TreeSet<>();
        for (int i = 0; i < 600; i++) {
            chapters.add(ReflectionHelpers.<Integer>callInstanceMethod(service, "getChapterNo"));
        }
        assertEquals(18, chapters.size());
        assertEquals(18, (int) ((TreeSet<Integer>) chapters).last());
    }
}

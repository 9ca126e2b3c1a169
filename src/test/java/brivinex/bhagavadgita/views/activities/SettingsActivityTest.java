/*
 * Tests the settings screen and the daily alarm through the AlarmManager shadow. SettingsFragment
 * is reached as a user reaches it, from MainActivity's drawer. Its preferences are clicked to
 * check what is saved, what summary shows and which repeating alarm is scheduled.
 */
package brivinex.bhagavadgita.views.activities;

import static brivinex.bhagavadgita.Screens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Constants;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private String alarmTime() {
        // Demands exactly one alarm repeating every day and returns its hour and minute in the
        // default time zone, without zero padding: 6:05 becomes "6:5", 8:00 becomes "8:0".
        assertEquals(1, alarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).triggerAtTime);
        return at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
    }

    private SettingsActivity.SettingsFragment openSettings() {
        // The drawer's settings entry only records an intent, so that intent is replayed into a
        // SettingsActivity and the fragment is found in its container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main, R.id.nav_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void pickedTimeIsSavedShownAndScheduled() {
        SettingsActivity.SettingsFragment settings = openSettings();
        // With no time saved, the summary shows the default 8:00, with minutes padded to two
        // digits.
        assertEquals("8:00", settings.findPreference("pref_time").getSummary());
        settings.findPreference("pref_time").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 6:05 on the picker; the positive button then saves HOUR and MINUTE,
        // updates the summary and reschedules the alarm.
        picker.updateTime(6, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(6, prefs.getInt("HOUR", 0));
        assertEquals(5, prefs.getInt("MINUTE", 0));
        assertEquals("6:05", settings.findPreference("pref_time").getSummary());
        assertEquals("6:5", alarmTime());
    }

    @Test
    public void notificationSwitchCancelsAndSetsTheAlarm() {
        SettingsActivity.SettingsFragment settings = openSettings();
        // An alarm is set first, so the first click (switching notifications off) can be seen to
        // cancel it. The second click switches them on again and schedules 8:00 anew.
        Constants.startNotifyAlarms(app, 8, 0);
        settings.findPreference("notifications_new_message").performClick();
        assertTrue(alarms().isEmpty());
        settings.findPreference("notifications_new_message").performClick();
        assertEquals("8:0", alarmTime());
        settings.findPreference("notifications_new_message_sound").performClick();
        // The sound switch starts on, so one click stores false; the fallback true keeps a missing
        // key from passing.
        assertEquals(false, prefs.getBoolean("notifications_new_message_sound", true));
    }

    @Test
    public void leavingTheMainScreenSetsTheDailyAlarmOnce() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing MainActivity schedules the alarm at the default time.
        main.pause();
        assertEquals("8:0", alarmTime());
        prefs.edit().putInt("HOUR", 6).commit();
        // After HOUR is changed to 6, another pause leaves the existing 8:00 alarm in place.
        main.resume().pause();
        assertEquals("8:0", alarmTime());
    }

    @Test
    public void aTimeAlreadyPastStartsTomorrow() {
        // 00:00 has already passed today at any later instant, so the first trigger must be moved
        // ahead, yet by no more than one day.
        Constants.startNotifyAlarms(app, 0, 0);
        long wait = alarms().get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
    }
}

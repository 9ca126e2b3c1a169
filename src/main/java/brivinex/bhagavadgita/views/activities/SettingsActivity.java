/*
 * Settings screen for the daily verse notification. The activity hosts SettingsFragment, which
 * loads the preferences and shows the stored alarm time (8:00 if none) as the time entry's
 * summary. Picking a time in the dialog saves HOUR and MINUTE, then cancels and restarts the alarm
 * through Constants. Switching notifications on or off also cancels the alarm, and switching them
 * on schedules it again at the stored time. The change listener is registered in onResume and
 * removed in onPause, so it only reacts while the screen is in front.
 */
package brivinex.bhagavadgita.views.activities;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import java.util.Calendar;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Constants;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffa000")));
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if( id == android.R.id.home)
        {
            // Up finishes this activity; the call still falls through to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both the time picker and the change listener lead to the same Constants alarm calls.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        // Preferences are loaded in onCreate
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }

        @Override
        public void onResume()
        {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause()
        {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        /**
         * Set in onCreate; the time listener and onSharedPreferenceChanged both rely on it.
         */
        SharedPreferences prefs;
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // The time is saved before rescheduling, so MainActivity.onPause and the
                // notifications toggle later use the new time.
                prefs.edit().putInt("HOUR", hourOfDay).commit();
                prefs.edit().putInt("MINUTE", minute).commit();
                setAlarmDateTime(hourOfDay, minute);

            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Called after super.onCreate, so the preference screen exists before findPreference
            // is used below.
            addPreferencesFromResource(R.xml.app_settings);
            int hour = prefs.getInt("HOUR" , 8);
            int minute = prefs.getInt("MINUTE" , 0);
            setAlarmSummary(hour,minute);

            Preference prefNotify =   findPreference("pref_time");

            prefNotify.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {


                    Calendar calendar = Calendar.getInstance();
                    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = calendar.get(Calendar.MINUTE);
                    // The dialog opens at the current clock time, not the stored one, and uses
                    // 24-hour mode. Returning false leaves the click to default handling.
                    new TimePickerDialog(getActivity(), timeSetListener, currentHour, currentMinute, true).show();
                    return false;
                }
            });
        }

        private void setAlarmDateTime(int hour, int minute) {


            // Cancelling first means the old time is replaced, not added to.
            Constants.cancelExistingAlarm(getActivity());

            Constants.startNotifyAlarms(getActivity().getApplicationContext(),   hour, minute);
            setAlarmSummary(hour, minute);
        }

        private void setAlarmSummary(int hr, int minutes) {

            String mint = Integer.toString(minutes);
            // Pads minutes under 10 with a zero but never pads the hour: 9 and 5 give "9:05", and
            // 14 and 30 give "14:30".
            if(mint.length() > 1)
                findPreference("pref_time").setSummary(hr+":"+ mint);
            else
                findPreference("pref_time").setSummary(hr+":0"+ mint);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes to other keys are ignored. Turning notifications on restarts the alarm at
            // the stored time (8:00 if none); turning them off only cancels it.
            if (key.equals("notifications_new_message")) {
                boolean spush = sharedPreferences.getBoolean(key, true);
                if(spush)
                {
                    int hour = prefs.getInt("HOUR" , 8);
                    int minute = prefs.getInt("MINUTE" , 0);
                    Constants.cancelExistingAlarm(getActivity());
                    Constants.startNotifyAlarms(getActivity().getApplicationContext(), hour, minute);
                }
                else
                {
                    Constants.cancelExistingAlarm(getActivity());
                }
            }

        }
    }



}

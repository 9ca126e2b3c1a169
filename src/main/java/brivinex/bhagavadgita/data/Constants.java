/*
 * Static helpers shared across the app: they save and read the current chapter through TinyDB,
 * schedule and cancel a daily repeating broadcast to AlarmReceiver, copy text to the clipboard and
 * turn HTML strings into Spanned text. startNotifyAlarms and cancelExistingAlarm both build a
 * PendingIntent with request code 0 and an Intent for AlarmReceiver, so the cancel call matches
 * the alarm that the start call scheduled. The chapter helpers share the TinyDB keys "chapter" and
 * "chapter_name", so a value written by putChap is the value that getChap and getChapName read
 * back.
 */
package brivinex.bhagavadgita.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.util.Calendar;

import brivinex.bhagavadgita.services.AlarmReceiver;

public class Constants {

// To get license key  

//1. Login to https://play.google.com/apps/publish/ 
// 2. Click Services & APIs under "App Development" Tab and Copy base64EncodedPublicKey.

    public static final String LICENSE_KEY =null;
//Replace null with copied base64EncodedPublicKey 

public static final String PRODUCT_ID = "brivinex.bhagavadgita.p1";             //Replace with your in-app billing product Id from google play  developer console
public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";





    /**
     * Writes both keys on every call, so the stored chapter name always belongs to the last
     * chapter number saved here.
     */
    public static void putChap(Context context, int chapter_number, String chapter_name) {
        TinyDB tinydb = new TinyDB(context);
        tinydb.putInt("chapter",chapter_number);
        tinydb.putString("chapter_name",chapter_name);
    }
    /**
     * Reads the "chapter" key written by putChap.
     */
    public static int getChap(Context context)  {
        TinyDB tinydb = new TinyDB(context);
        return tinydb.getInt("chapter");
    }
    public static String getChapName(Context context){
        TinyDB tinydb = new TinyDB(context);
        return tinydb.getString("chapter_name");
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this tests whether an
     * alarm intent exists without leaving one behind.
     */
    public static void cancelExistingAlarm(Context con) {
        Intent intent = new Intent(con.getApplicationContext(), AlarmReceiver.class);
        boolean isWorking = (PendingIntent.getBroadcast(con.getApplicationContext(), 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
        if (isWorking) {
            // FLAG_CANCEL_CURRENT replaces the existing PendingIntent, and AlarmManager.cancel
            // matches alarms by an equal Intent, so the scheduled alarm is still removed;
            // cancelling the new PendingIntent afterwards makes a later FLAG_NO_CREATE lookup
            // return null.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(con.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            if (pendingIntent != null) {
                pendingIntent.cancel();
            }
        }
    }

    /**
     * FLAG_UPDATE_CURRENT reuses the request-code-0 PendingIntent, and setRepeating with the same
     * PendingIntent replaces the earlier alarm, so calling this again moves the schedule rather
     * than adding a second alarm.
     */
    public static void startNotifyAlarms(Context con, int hour, int min) {
        AlarmManager alarmManager = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(con, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        Calendar calendar_now = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        // Milliseconds are not set, so the first trigger keeps the millisecond part of the current
        // time.
        calendar.set(Calendar.SECOND, 0);
        // Example: if it is 21:30 and hour=9, min=0, the calendar is today at 09:00:00, which is
        // already past, so one day is added and the first alarm fires tomorrow at 09:00, then
        // every INTERVAL_DAY.
        if (calendar_now.after(calendar))
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
    // Older Android versions only have the text ClipboardManager
    @SuppressWarnings("deprecation")
    public static void copytoClipBoard(Context con, String strCopy) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(strCopy);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) con
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // "Verse" is the clip's label, which some clipboard UIs show; the copied content is
            // strCopy.
            ClipData clip = ClipData.newPlainText("Verse", strCopy);
            clipboard.setPrimaryClip(clip);
        }
    }
    /**
     * FROM_HTML_MODE_LEGACY gives the same block spacing as the single-argument form, so both
     * branches render the same markup alike.
     */
    @SuppressWarnings("deprecation")
    public static Spanned htmlLinks(String string)
    {
        // Html.fromHtml(String) is deprecated from Android N on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(string);
        }
    }
}

/*
 * Posts at most one "Verse of the Day" notification per calendar day, showing a random verse read
 * from the app's bundled assets. Each intent is handled on the IntentService worker thread:
 * startService compares today's day and month with the stamp in default SharedPreferences, then
 * getData picks a chapter from 1 to 18, loads and parses that chapter's JSON asset, and picks a
 * random verse index. The picks are kept in the chapter_no, verse_no and verses fields, so
 * getChapterNo must run before getVerseNo, and both before display_notification.
 * display_notification applies the sound, vibration, light and wake-screen preferences and links
 * the notification to VerseDescriptionActivity.
 */
package brivinex.bhagavadgita.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.entities.VersesFull;
import brivinex.bhagavadgita.data.parsers.ParserAPIs;
import brivinex.bhagavadgita.views.activities.VerseDescriptionActivity;

public class PushNotificationService extends IntentService {
    private static final String TAG = "BhagavadGita" ;
    /**
     * Assigned in onCreate, which runs before any intent is handled, so startService can read it.
     */
    SharedPreferences sharedPrefs;
    private int chapter_no = 1;
    /**
     * Despite the start value of 1, getVerseNo sets this to a 0-based index into verses, not a
     * printed verse number.
     */
    private int verse_no = 1;
    /**
     * Filled by getVerseNo; display_notification reads the verse text from it by index.
     */
    private ArrayList<VersesFull> verses;
    public PushNotificationService() {
        // The string names the IntentService worker thread.
        super("AlarmService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }



    private void startService() {
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        // DAY_OF_MONTH is never 0, so the default 0 never matches and the first run on a device
        // always gets through. The month is Calendar's 0-based value, stored as is.
        int day = sharedPrefs.getInt("DAY" , 0);
        int mon = sharedPrefs.getInt("MONTH" , 0);
        // Only notify once per day
        if((day != date) || (mon != month))
        {
            // The stamp is written before the notify_user check, so a day when notifications are
            // off still counts as handled.
            sharedPrefs.edit().putInt("DAY" , date).commit();
            sharedPrefs.edit().putInt("MONTH" , month).commit();
            boolean notify_user = sharedPrefs.getBoolean("notifications_new_message", true);
            if(notify_user) {
                getData();
            }
        }
    }
    private void getData() {
        if(verses != null)
            verses.clear();
        // Must come first: getVerseNo builds the asset name from chapter_no.
        chapter_no = getChapterNo();
        verse_no = getVerseNo();
        display_notification(verse_no);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    private void display_notification(int verse_no)
    {

        NotificationCompat.Builder builder;

        NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE) ;

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean spush = sharedPrefs.getBoolean("notifications_new_message" , true);
        boolean sound = sharedPrefs.getBoolean("notifications_new_message_sound" , true);
        boolean vibration = sharedPrefs.getBoolean("notifications_new_message_vibrate" , true);
        boolean light = sharedPrefs.getBoolean("notifications_new_message_blink" , true);
        boolean wakescreen = sharedPrefs.getBoolean("notifications_new_message_wake_screen" , true);

        if (spush)
        {
            // Notification channels exist only from Android 8.0 (API 26); on older versions the
            // builder ignores the "default" channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("default",
                        "notifications",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("verse of the day");
                mNotificationManager.createNotificationChannel(channel);
            }


            builder = new NotificationCompat.Builder(this , "default");
            // Each of the four options defaults to true when it has never been set.
            if(sound==true)
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            if(vibration==false)
                builder.setVibrate(new long[]{0L});
            if(light==true)
                builder.setLights(Color.BLUE, 500, 500);
            PowerManager.WakeLock wl=null;
            if(wakescreen)
            {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, not just
                // keeping it on.
                wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getName());
                wl.acquire();
            }
            builder.setSmallIcon(R.drawable.ic_speaker_notes_black_24dp)
                    .setContentTitle("Verse of the Day")
                    .setContentText("")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(verses.get(verse_no).getText()))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true);
            builder.setContentIntent(getNotificationIntent(verse_no));
            // A random id keeps a new notification from replacing an earlier one with the same id,
            // unless the two draws collide.
            int id = notificationId();
            mNotificationManager.notify(id,builder.build());
            // The wake lock is held about 100 ms after posting and is released only when it was
            // acquired above.
            if(wakescreen) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wl.release();
            }
        }

    }

    private int notificationId() {
        int min = 0, max = 1000;
        Random r = new Random();
        // nextInt(1000) gives 0 to 999.
        return r.nextInt(max - min) + min;
    }

    private PendingIntent getNotificationIntent(int i) {
        Intent intent =  new Intent(getApplicationContext() , VerseDescriptionActivity.class);
        intent.putExtra("ChapterNo" , chapter_no);
        intent.putExtra("VerseNo" , verse_no);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent keeps
        // its identity but gets these extras.
        return PendingIntent.getActivity(this, 0 , intent , PendingIntent.FLAG_UPDATE_CURRENT );
    }

    @Override
    protected void onHandleIntent(Intent intent) {
            startService();
    }

    /**
     * nextInt(18) gives 0 to 17, and adding 1 gives 1 to 18.
     */
    private int getChapterNo()
    {
        int min = 1, max = 19;
        Random r = new Random();
        return r.nextInt(max - min) + min;
    }

    private int getVerseNo()
    {
        String mJsonResponse;
        // For example, chapter 4 loads the asset "ch4.json".
        mJsonResponse = loadJSONFromAsset("ch"+ chapter_no +".json");
        if(verses != null)
            verses.clear();
        try {
            JSONArray array = new JSONArray(mJsonResponse);
            verses = ParserAPIs.parseVersesFull(array);
            // An empty chapter falls back to index 1.
            if(verses.size() == 0)
                return 1;
            int min = 0, max = verses.size() ;
            Random r = new Random();
            // For example, a chapter with 47 parsed verses gives an index from 0 to 46.
            return r.nextInt(max - min) + min;


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the JSON fails to parse.
        return 1;
    }

    public String loadJSONFromAsset(String filename){
        String json = null;
        AssetManager am = getAssets();
        try {

            InputStream is = am.open(filename);

            // available() is taken as the whole file length, and readFully reads until the buffer
            // is full.
            int size = is.available();

            byte[] buffer = new byte[size];

            new DataInputStream(is).readFully(buffer);

            is.close();

            // The asset bytes are decoded as UTF-8; any IOException makes the method return null
            // instead.
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

}

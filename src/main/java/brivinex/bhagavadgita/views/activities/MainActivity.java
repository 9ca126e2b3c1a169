/*
 * Main screen of the app: a navigation drawer whose menu chooses what fills the fragment
 * container. Picking a chapter sets chapter_no and calls switchFragment, which saves the chapter
 * number and title through Constants and shows a ChapterFragment for it. On launch the saved
 * chapter is read back, so the app reopens on the last chapter viewed. Other drawer entries open
 * favourites, share or rate the app in the store, or open settings. When the activity pauses, it
 * schedules the daily notification alarm at the saved hour and minute if notifications are on and
 * no alarm is registered yet.
 */
package brivinex.bhagavadgita.views.activities;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import org.codechimp.apprater.AppRater;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Constants;
import brivinex.bhagavadgita.services.AlarmReceiver;
import brivinex.bhagavadgita.views.fragments.ChapterFragment;
import brivinex.bhagavadgita.views.fragments.FavDBFragment;

/**
 * Handles its own drawer clicks through onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private NavigationView navigationView;
    /**
     * The chapter currently shown; every path sets it before calling switchFragment, which reads
     * it.
     */
    private int chapter_no = 1;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Just this activity, kept for calls that take a Context.
     */
    private Context context;
    /**
     * Offered to other code through getPb.
     */
    private ProgressBar pb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;
        navigationView = findViewById(R.id.nav_view);
        coordinatorLayout = findViewById(R.id.cl);
        pb = findViewById(R.id.progressbar);

        TextView bio =  findViewById(R.id.nav_bio);
        bio.setText(Constants.htmlLinks("<a href=\"https://bhagavadgita.io/\">Bhagavadgita.io</a> "));
        // LinkMovementMethod lets taps on the anchor in the HTML text open the link.
        bio.setMovementMethod(LinkMovementMethod.getInstance());

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer button to the drawer layout.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState sets the toolbar icon to match whether the drawer is currently open.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        // Checks the item whose id getSelfNavDrawerItem returns, which is -1 here.
        navigationView.setCheckedItem(getSelfNavDrawerItem());
        // A stored value of 1 or more restores that chapter with its saved title; anything lower
        // falls back to chapter 1 with a fixed title.
        chapter_no  = Constants.getChap(context);
        if(chapter_no>=1)
        {
            switchFragment(Constants.getChapName(context));
        }
        else
        {
            chapter_no = 1;
            switchFragment("Ch1. Arjuna Visada Yoga");
        }
        // Hands the launch to the AppRater library.
        AppRater.app_launched(this);
    }


    /**
     * Always returns -1 here.
     */
    int getSelfNavDrawerItem() {
        return -1;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Menu menu = navigationView.getMenu();
        Intent intent;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Each chapter entry sets chapter_no to its own number and passes the item's title, which
        // switchFragment saves and passes on as the chapter name.
        switch (id) {
            case R.id.ch1:
                chapter_no = 1;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch2:
                chapter_no = 2;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch3:
                chapter_no = 3;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch4:
                chapter_no = 4;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch5:
                chapter_no = 5;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch6:
                chapter_no = 6;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch7:
                chapter_no = 7;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch8:
                chapter_no = 8;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch9:
                chapter_no = 9;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch10:
                chapter_no = 10;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch11:
                chapter_no = 11;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch12:
                chapter_no = 12;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch13:
                chapter_no = 13;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch14:
                chapter_no = 14;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch15:
                chapter_no = 15;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch16:
                chapter_no = 16;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch17:
                chapter_no = 17;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.ch18:
                chapter_no = 18;
                switchFragment(item.getTitle().toString());
                break;
            case R.id.mc:
                // Toggle visibility of the chapter entries
                boolean value = !menu.findItem(R.id.ch1).isVisible();
                menu.findItem(R.id.ch1).setVisible(value);
                menu.findItem(R.id.ch2).setVisible(value);
                menu.findItem(R.id.ch3).setVisible(value);
                menu.findItem(R.id.ch4).setVisible(value);
                menu.findItem(R.id.ch5).setVisible(value);
                menu.findItem(R.id.ch6).setVisible(value);
                menu.findItem(R.id.ch7).setVisible(value);
                menu.findItem(R.id.ch8).setVisible(value);
                menu.findItem(R.id.ch9).setVisible(value);
                menu.findItem(R.id.ch10).setVisible(value);
                menu.findItem(R.id.ch11).setVisible(value);
                menu.findItem(R.id.ch12).setVisible(value);
                menu.findItem(R.id.ch13).setVisible(value);
                menu.findItem(R.id.ch14).setVisible(value);
                menu.findItem(R.id.ch15).setVisible(value);
                menu.findItem(R.id.ch16).setVisible(value);
                menu.findItem(R.id.ch17).setVisible(value);
                menu.findItem(R.id.ch18).setVisible(value);
                // Returns here, skipping the closeDrawer below, so the drawer stays open while the
                // list expands or collapses.
                return true;
            case R.id.nav_fav_verses:
                // Favourites neither changes chapter_no nor saves anything, so the next launch
                // still restores the last chapter.
                getSupportActionBar().setTitle("Favourites");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container ,FavDBFragment.newInstance()).commit();
                break;
            case R.id.nav_recommend_app:
                // The store link is both copied to the clipboard and offered through the system
                // share chooser.
                Constants.copytoClipBoard(context, "https://play.google.com/store/apps/details?id=" +
                        "brivinex.bhagavadgita");
                intent  = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details" +
                        "?id=brivinex.bhagavadgita");
                startActivity(Intent.createChooser(intent , "Share via"));
                break;

            case R.id.nav_rate_app:
                // The market: scheme opens a store app. If no app handles it,
                // ActivityNotFoundException is caught and the same page opens as an https link in
                // a browser.
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=brivinex.bhagavadgita"));
                    startActivity(intent);
                }catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=brivinex.bhagavadgita"));
                    startActivity(intent);
                }
                break;
            case R.id.nav_settings:
                startActivity(new Intent(context, SettingsActivity.class));
                break;
            case R.id.nav_apps_by_brivinex:
                // Same two-step launch as rating: the store app first, then the web page.
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:BriviNex"));
                    startActivity(intent);
                }catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=5380358691101244247"));
                    startActivity(intent);
                }
                break;
            // Any id not listed loads chapter 1 under that item's title.
            default: chapter_no = 1;
                switchFragment(item.getTitle().toString());
                break;

        }
        // Closes the drawer for every entry except the chapter list toggle, which returned early.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    public void showMessage(String str)
    {
        // The snackbar is anchored to the coordinator layout.
        Snackbar.make(coordinatorLayout, str, Snackbar.LENGTH_LONG).show();
    }
    public ProgressBar getPb() {
        return pb;
    }

    /**
     * Saves chapter_no and str through Constants.putChap before building the fragment, so onCreate
     * can restore this chapter next time. For chapter 7 the bundle holds chapter_number 7,
     * chapter_name "ch7" and chaptername set to str.
     */
    private void switchFragment(String str)
    {
        Constants.putChap(context, chapter_no, str);
        Bundle bundle = new Bundle();
        bundle.putInt("chapter_number" , chapter_no);
        bundle.putString("chapter_name" , "ch"+ chapter_no);
        bundle.putString("chaptername" , str);
        ChapterFragment fragment = new ChapterFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the fragment already shown, and the transaction goes on no back stack,
        // so Back leaves the activity instead of returning to the previous chapter.
        transaction.replace(R.id.fragment_container , fragment);
        transaction.commit();
    }
    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean spush = sharedPrefs.getBoolean("notifications_new_message" , true);
        if(spush)
        {
            // Schedule the daily alarm only if none is registered yet
            Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this probes
            // without creating one. It can only find a broadcast with request code 0 and an Intent
            // for AlarmReceiver.
            boolean flagAlarm = (PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
            if (!flagAlarm) {
                // Falls back to 8:00 when no time has been chosen in settings.
                Constants.startNotifyAlarms(this,sharedPrefs.getInt("HOUR" , 8), sharedPrefs.getInt("MINUTE" , 0));
            }
        }
    }

}

/*
 * Shows one verse of a chapter in full: its text, word meanings, meaning and transliteration, all
 * read from a per-chapter JSON asset. onCreate starts loading an interstitial ad and makes each of
 * the four text views copy its text when tapped. It then reads the chapter, verse and add flag
 * from the launching Intent and calls getVerseDescription. That method loads the asset through
 * loadJSONFromAsset, parses it and fills the views. When the add flag is set, the shown verse is
 * also written to the favourites database, and leaving by back or up shows the interstitial if it
 * has already loaded.
 */
package brivinex.bhagavadgita.views.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Constants;
import brivinex.bhagavadgita.data.Db;
import brivinex.bhagavadgita.data.entities.VersesFull;
import brivinex.bhagavadgita.data.parsers.ParserAPIs;

public class VerseDescriptionActivity extends AppCompatActivity implements View.OnClickListener{
    private ProgressBar pb;
    private TextView text,wmeaning,meaning,transliteration;
    private int chap_no,verse_no;
    private boolean add=false;
    private ArrayList<VersesFull> verses;
    private CoordinatorLayout coordinatorLayout;
    private InterstitialAd mInterstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_versesdescription);
        // The interstitial starts loading here on create; the back and up handlers show it only if
        // isLoaded is already true by then, and never wait for it.
        MobileAds.initialize(this, getResources().getString(R.string.mobileappadmobid));
        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitialid));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        //get the actionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        text = findViewById(R.id.text);
        text.setOnClickListener(this);
        wmeaning=findViewById(R.id.word_meanings);
        wmeaning.setOnClickListener(this);
        meaning=findViewById(R.id.meaning);
        meaning.setOnClickListener(this);
        transliteration=findViewById(R.id.transliteration);
        transliteration.setOnClickListener(this);
        pb = findViewById(R.id.progressbar);
        Intent i = getIntent();
        // VerseNo is a zero-based index into the chapter's verse list; missing extras fall back to
        // chapter 1 and index 1.
        chap_no = i.getIntExtra("ChapterNo", 1);
        verse_no = i.getIntExtra("VerseNo",1);
        add = i.getBooleanExtra("Add",false);
        i.getBooleanExtra("CA",false);
        // The title adds one to the index, so VerseNo 0 of chapter 2 reads "Ch2: Verse 1".
        getSupportActionBar().setTitle("Ch" + chap_no + ": Verse " + (verse_no+1));
        pb.setVisibility(View.VISIBLE);
        //call the method that loads the chapter json from the assets and displays the verse
        getVerseDescription();
    }

    /**
     * Reads ch<chapter>.json, for example ch3.json for chapter 3, parses it as an array of full
     * verses and shows the entry at verse_no. An index at or past the list size leaves the views
     * empty without a message, and a JSON parse failure is only logged before the progress bar is
     * hidden.
     */
    private void getVerseDescription() {
        String json=loadJSONFromAsset("ch"+chap_no+".json");
        if(verses!=null)
            verses.clear();
        try {
            // The list is rebuilt from the asset on every call; the old list is cleared first so
            // no earlier entries stay in it.
            verses=  ParserAPIs.parseVersesFull(new JSONArray(json));
            if (verses.size() == 0)
                showMessage("Could not get this verse description");
            else if(verse_no<verses.size()){
                text.setText(verses.get(verse_no).getText());
                wmeaning.setText(verses.get(verse_no).getWords_meaning());
                meaning.setText(verses.get(verse_no).getMeaning());
                transliteration.setText(verses.get(verse_no).getTransliteration());
                // Add is true only when the launcher asked to store this verse; the insert stores
                // chapter, index, text and transliteration, and a result of -1 is reported as the
                // verse already being a favourite.
                if(add){
                    Db db = new Db(this);
                    db.openToWrite();
                    long n=db.insertDatatoDB(chap_no, verse_no, verses.get(verse_no).getText(),verses.get(verse_no).getTransliteration());
                    db.close();
                    if (n != -1)
                        showMessage(" Verse added to your Favorites");
                    else
                        showMessage(" Verse already added to your Favorites");
                }
            }
            pb.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        pb.setVisibility(View.GONE);
    }
    /**
     * Reads the entire asset into one buffer sized by available(), filled by readFully and
     * decoded as UTF-8. Returns null on IOException.
     */
    public String loadJSONFromAsset(String name) {
        String json = null;
        AssetManager assetManager=getAssets();
        try {
            InputStream is = assetManager.open(name);

            int size = is.available();

            byte[] buffer = new byte[size];

            new DataInputStream(is).readFully(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    public void showMessage(String s){
        Snackbar.make(coordinatorLayout,s, Snackbar.LENGTH_LONG)
                .show();
    }
    /**
     * Up behaves like back: the interstitial is shown when ready and the activity finishes either
     * way.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem){
        if(menuItem.getItemId()==android.R.id.home) {
            if(mInterstitialAd.isLoaded())
                mInterstitialAd.show();
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    public void onBackPressed(){
        if(mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the four text views register this listener, so the cast holds; cancopytext still
        // checks their ids before the tapped text is copied.
        TextView tv=(TextView) view;
        if(cancopytext(tv)){
            Constants.copytoClipBoard(this, tv.getText().toString());
            showMessage("Text copied to clipboard");
        }

    }
    private boolean cancopytext(TextView tv){
        int id=tv.getId();
        return id == R.id.text || id == R.id.word_meanings || id == R.id.meaning
                || id == R.id.transliteration;
    }
}

/*
 * Shows the verses of one chapter as a list, read from a bundled JSON asset named after the
 * chapter. The host MainActivity supplies the progress bar, action bar and message display, and
 * the fragment arguments choose the chapter. onViewCreated reads those arguments and calls
 * getVerses, which reads the asset, parses it through ParserAPIs and installs a new
 * ChapterAdapter; a swipe-to-refresh repeats the same load. The options menu adds a chapter
 * summary dialog built from the chapters.json asset. Asset reading and parsing all run on the
 * calling (main) thread.
 */
package brivinex.bhagavadgita.views.fragments;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Constants;
import brivinex.bhagavadgita.data.entities.Chapter;
import brivinex.bhagavadgita.data.entities.Verses;
import brivinex.bhagavadgita.data.parsers.ParserAPIs;
import brivinex.bhagavadgita.views.activities.MainActivity;
import brivinex.bhagavadgita.views.adapters.ChapterAdapter;

public class ChapterFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView list;
    private ProgressBar pb;
    private LinearLayoutManager lm;
    private ChapterAdapter listAdapter;
    /**
     * Set in onCreateView; also the source of the shared progress bar and the action bar.
     */
    private MainActivity parentActivity;
    private ArrayList<Verses> verses;
    /**
     * Defaults only; onViewCreated overwrites both from the fragment arguments before any load.
     */
    private int chapter_no = 1;

    private String chapter_name = "ch1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview_layout, container, false);
        // The cast requires the host to be MainActivity, otherwise it throws ClassCastException.
        parentActivity = (MainActivity) getActivity();
        pb = parentActivity.getPb();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ActionBar bar = parentActivity.getSupportActionBar();

        // Arguments must be set before the fragment is attached; a null bundle would throw here.
        Bundle args = getArguments();
        chapter_no = args.getInt("chapter_number");
        chapter_name = args.getString("chapter_name");
        // The title comes from the "chaptername" key, which is read separately from
        // "chapter_name", the key that picks the asset file.
        bar.setTitle(args.getString("chaptername"));

        list = view.findViewById(R.id.list);
        lm = new LinearLayoutManager(getContext());
        list.setLayoutManager(lm);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVerses();
            }
        });

        // First load; later loads come only from the refresh listener above.
        getVerses();
    }

    private void getVerses() {
        // An empty adapter is installed first so the list shows nothing if parsing fails or finds
        // no verses.
        clearAdapter();
        pb.setVisibility(View.VISIBLE);
        // For example, chapter_name "ch2" reads the asset "ch2.json".
        String jsonString = loadJSONFromAsset(chapter_name + ".json");
        if (verses != null)
            verses.clear();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // Replaces the field with the list returned by the parser, so the clear() above only
            // affects the previous list.
            verses = ParserAPIs.parseVerses(getActivity(), jsonArray, chapter_no);
            if (verses.size() == 0) {
                parentActivity.showMessage("No verses in this chapter");
            } else {
                listAdapter = new ChapterAdapter(verses, getActivity());
                list.setAdapter(listAdapter);
                // The count shown is the length of the raw JSON array, not the size of the parsed
                // list.
                parentActivity.showMessage(jsonArray.length() + " verses in this chapter");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on success, on an empty chapter and after a JSONException, so the spinner and
        // refresh indicator are always reset.
        pb.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void clearAdapter() {
        list.setAdapter(new ChapterAdapter(new ArrayList<Verses>(), getActivity()));
    }

    //método para leer json de assets
    public String loadJSONFromAsset(String fileName) {
        // Returns the whole asset decoded as UTF-8, or null when opening or reading fails;
        // readFully throws EOFException, an IOException, if the stream ends before the buffer
        // fills.
        String json = null;
        AssetManager manager = getActivity().getAssets();
        try {
            InputStream is = manager.open(fileName);
            int size = is.available();
            // The buffer size comes from available(), and readFully reads until it is full.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_chap_summary) {
            String jsonChaps = loadJSONFromAsset("chapters.json");
            // The chapter number is shifted down by one, so chapter 3 passes 2; only the first
            // element of the returned list is used below.
            ArrayList<Chapter> chaps = ParserAPIs.parseChapter(chapter_no - 1, jsonChaps);
            // An empty result shows no dialog at all.
            if (chaps.size() > 0) {
                // HTML is built here and passed through Constants.htmlLinks before it becomes the
                // dialog content.
                String summary = "<b>Summary:</b> " + chaps.get(0).getChapter_summary() + "<br /><b>Name: </b>" + chaps.get(0).getName() + "<br /><b>Name Meaning: </b>" + chaps.get(0).getName_meaning() + "<br /><b>Name Transliterated: </b>" + chaps.get(0).getName_transliterated() + "<br /><b>Number of verses: </b>" + chaps.get(0).getVerses_count();
                new MaterialDialog.Builder(getActivity())
                        .title("Chapter " + chapter_no + " Summary")
                        .content(Constants.htmlLinks(summary))
                        .positiveText(android.R.string.ok)
                        .show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}

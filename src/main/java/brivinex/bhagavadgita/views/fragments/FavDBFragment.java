/*
 * Lists the verses saved as favourites in the local Db and lets the user clear them all. A
 * GetDBData task does the query on a background thread, fills the shared verses field, and then on
 * the main thread either installs a new FavAdapter or shows the "no favourites" text. The task
 * runs when the view is created and again on each swipe-to-refresh. The clear menu action asks for
 * confirmation, deletes every row and swaps in an empty adapter without requerying.
 */
package brivinex.bhagavadgita.views.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Db;
import brivinex.bhagavadgita.data.entities.Verses;
import brivinex.bhagavadgita.views.adapters.FavAdapter;

public class FavDBFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private FavAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private Db db;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Written in doInBackground and read in onPostExecute; each non-empty load replaces it with a
     * new list.
     */
    private ArrayList<Verses> verses;
    private TextView tv_no_data;

    /**
     * Takes no arguments; the fragment needs no bundle.
     */
    public static FavDBFragment newInstance() {
        return new FavDBFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_recycler_view, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe);
        tv_no_data = view.findViewById(R.id.text);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The layout manager is set before the first load so the adapter installed in
        // onPostExecute can lay out rows.
        new GetDBData().execute("");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetDBData().execute("");
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fav, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear action is handled here; every item still reaches the superclass.
        if (item.getItemId() == R.id.action_clear) {
            displayalertDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void displayalertDialog() {
        new MaterialDialog.Builder(getActivity())
                .title("Remove from Favorites")
                .content("Are you sure you want to clear your Favourites list?")
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // A separate Db instance is opened for writing and closed straight after
                        // the delete.
                        Db db = new Db(getActivity());
                        db.openToWrite();
                        db.deleteAllDB();
                        db.close();
                        if (verses != null)
                            verses.clear();
                        // The list is emptied in place rather than by rerunning GetDBData.
                        mRecyclerView.setAdapter(new FavAdapter(new ArrayList<Verses>(), getActivity()));
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("You have not added any Favorites yet");
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        })
                .show();
    }

    /**
     * The String result is a flag: "1" when at least one row was read, "0" when the table was
     * empty.
     */
    private class GetDBData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the refresh indicator for loads started from onCreateView too, not only for
            // swipes.
            swipeRefreshLayout.setRefreshing(true);
            tv_no_data.setVisibility(View.GONE);

            // Clears the previous results and notifies the current adapter before the query runs.
            if (verses != null)
                verses.clear();

            if(mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Kept in the field but opened and closed within this call.
            db = new Db(getActivity());
            db.openToRead();
            Cursor cursor = db.getDb();
            if (cursor.getCount() > 0) {
                verses = new ArrayList<Verses>();
                // Rows are read in cursor order; columns 1, 3, 4 and 2 feed the Verses constructor
                // with a fixed 0 and true, and the loop steps exactly getCount() times.
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        verses.add(new Verses(cursor.getInt(1), cursor.getString(3),
                                cursor.getString(4), cursor.getInt(2), 0, true));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                db.close();
                return "1";
            } else {
                cursor.close();
                db.close();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // In the empty case no new adapter is installed; only the message text is shown.
            if (result.equals("0")) {
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("You have not added any Favorites yet");
            } else {
                // Runs on the main thread after doInBackground has assigned the new verses list.
                mAdapter = new FavAdapter(verses, getActivity());
                mRecyclerView.setAdapter(mAdapter);
            }
            // Reset on both branches so the indicator never stays spinning after a load.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}

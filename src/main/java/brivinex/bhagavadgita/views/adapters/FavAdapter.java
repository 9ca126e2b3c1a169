/*
 * Lists the verses saved as favourites, which can come from any chapter, using the same card
 * layout as the chapter list. Each card shows text or transliteration according to the model's
 * lang value and is headed with its chapter and verse. Tapping a card opens
 * VerseDescriptionActivity at that stored chapter and verse. The heart asks for confirmation
 * through a MaterialDialog, and on yes it deletes the row from the database and removes it from
 * the list. Share and language buttons behave as in the chapter list.
 */
package brivinex.bhagavadgita.views.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Constants;
import brivinex.bhagavadgita.data.Db;
import brivinex.bhagavadgita.data.entities.Verses;
import brivinex.bhagavadgita.views.activities.VerseDescriptionActivity;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.ViewHolder>{
    private ArrayList<Verses> verses;
    private FragmentActivity activity;
    public FavAdapter(ArrayList<Verses> entity,FragmentActivity a) {
        this.verses=entity;
        this.activity=a;
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.list_item,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.title.setText(verses.get(position).getLang()==0 ? verses.get(position).getText() : verses.get(position).getTransliteration());
        // The heading uses the stored verse number rather than the position, since favourites from
        // different chapters share one list; a stored index of 0 in chapter 2 reads "Ch. 2 Verse
        // 1".
        holder.head.setText("Ch. "+verses.get(position).getChapter_number()+" Verse "+(verses.get(position).getVerse_number()+1));
        holder.cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VerseDescriptionActivity.class);
                intent.putExtra("ChapterNo", verses.get(position).getChapter_number());
                // The stored zero-based verse number is passed without Add, so opening a favourite
                // only displays it.
                intent.putExtra("VerseNo", verses.get(position).getVerse_number());
                intent.putExtra("CA",false);
                activity.startActivity(intent);

            }
        });
        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal happens only after the user confirms in the dialog, not on the tap
                // itself.
                displayalertDialog(position);
            }
        });
        holder.lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle between the verse text (0) and its transliteration (1)
                if(verses.get(position).getLang()==0) {
                    verses.get(position).setLang(1);
                    holder.title.setText(verses.get(position).getTransliteration());
                }
                else {
                    verses.get(position).setLang(0);
                    holder.title.setText(verses.get(position).getText());
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text follows this card's current language toggle.
                String s=holder.title.getText().toString();
                Constants.copytoClipBoard(activity,s);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Verse");
                sendIntent.putExtra(Intent.EXTRA_TEXT, s);
                activity.startActivity(Intent.createChooser(sendIntent,"Share Via"));
            }
        });
    }

    /**
     * Asks whether to drop the favourite at position. The dialog quotes the verse text even when
     * the card is showing the transliteration.
     */
    private void displayalertDialog(final int position) {
        new MaterialDialog.Builder(activity)
                .title("Remove from Favorites")
                .content("Are you sure you want to delete \"" + verses.get(position).getText() + "\" from Favorites?")
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The database row is found by chapter and verse number, so it is deleted
                        // before the list entry, while verses.get(position) still refers to it.
                        Db db = new Db(activity);
                        db.openToWrite();
                        db.deleteDBrow(verses.get(position).getChapter_number(), verses.get(position).getVerse_number());
                        db.close();
                        // After removing the entry, the adapter reports the removal and rebinds
                        // the rows from position onward so their click handlers capture their new,
                        // shifted positions; deleting position 1 of 4 leaves three rows and
                        // rebinds those now at 1 and 2.
                        verses.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, verses.size());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // No just closes the dialog; the list and the database are left unchanged.
                        dialog.cancel();
                    }
                })
                .show();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder{

        public TextView title,head;
        public CardView cd;
        LinearLayout lang,share,fav;
        private ImageView fav_img;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text);
            head= itemView.findViewById(R.id.head);
            cd=itemView.findViewById(R.id.card_view);
            lang=itemView.findViewById(R.id.lan_layout);
            share=itemView.findViewById(R.id.share_layout);
            fav=itemView.findViewById(R.id.fav_layout);
            fav_img=itemView.findViewById(R.id.action_fav);
            // Every row here is a favourite, so the filled heart is set once when the holder is
            // created and onBindViewHolder never changes it.
            fav_img.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
    }
}

/*
 * Binds one chapter's verses to list cards in a RecyclerView. Each card shows either the verse
 * text or its transliteration, chosen by the lang value kept on the Verses object, with a heading
 * built from the list position. Tapping the card opens VerseDescriptionActivity for that verse.
 * The favourite button opens the same activity with the Add extra, which stores the verse there.
 * The share button copies the shown text and offers it to other apps, and the language button
 * flips lang on the model and redraws the title.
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

import java.util.ArrayList;

import brivinex.bhagavadgita.R;
import brivinex.bhagavadgita.data.Constants;
import brivinex.bhagavadgita.data.entities.Verses;
import brivinex.bhagavadgita.views.activities.VerseDescriptionActivity;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder>{
    private ArrayList<Verses> verses;
    private FragmentActivity activity;
    public ChapterAdapter(ArrayList<Verses> entity,FragmentActivity a) {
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
        // A lang of 0 shows the text and any other value shows the transliteration; because the
        // choice lives on the model, a reused holder shows the same form when this row is bound
        // again.
        holder.title.setText(verses.get(position).getLang()==0 ? verses.get(position).getText() : verses.get(position).getTransliteration());
        // The list position is the zero-based verse index, so position 4 is headed "Verse 5".
        holder.head.setText("Verse "+(position+1));
        // The heart icon is set in both branches because holders are reused and would otherwise
        // keep the icon of an earlier row.
        if(verses.get(position).isFav()){
            holder.fav_img.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
        else{
            holder.fav_img.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }
        holder.cd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VerseDescriptionActivity.class);
                intent.putExtra("ChapterNo", verses.get(position).getChapter_number());
                // The position is passed as VerseNo, which VerseDescriptionActivity uses as its
                // index into the chapter's verse list.
                intent.putExtra("VerseNo", position);
                activity.startActivity(intent);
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

        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filled heart is shown at once; the insert itself, or the note that the verse
                // is already stored, happens in VerseDescriptionActivity because Add is true.
                holder.fav_img.setImageResource(R.drawable.ic_favorite_black_24dp);
                Intent intent = new Intent(activity, VerseDescriptionActivity.class);
                intent.putExtra("ChapterNo", verses.get(position).getChapter_number());
                intent.putExtra("VerseNo", position);
                intent.putExtra("Add", true);
                intent.putExtra("CA",true);
                activity.startActivity(intent);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares whatever the title shows right now, text or transliteration, and also
                // places it on the clipboard.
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
     * Caches the card's views; the same list_item layout and ids are used by FavAdapter's holder.
     */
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
        }
    }
}

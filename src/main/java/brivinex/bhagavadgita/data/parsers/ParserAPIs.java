/*
 * Converts JSON arrays from API responses into lists of Verses, VersesFull or Chapter objects.
 * parseVerses also opens Db and marks the verses that are saved as favourites for the given
 * chapter, then closes the database. parseVersesFull maps each element field by field without
 * touching the database. parseChapter parses the whole response and keeps only the element at the
 * given index. Missing JSON keys become 0 or an empty string through optInt and optString.
 */
package brivinex.bhagavadgita.data.parsers;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import brivinex.bhagavadgita.data.Db;
import brivinex.bhagavadgita.data.entities.Chapter;
import brivinex.bhagavadgita.data.entities.Verses;
import brivinex.bhagavadgita.data.entities.VersesFull;

public class ParserAPIs {
    public static ArrayList<Verses> parseVerses(Context context, JSONArray jsonArr, int ChapterId) {
        ArrayList<Verses> verses_ar = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            // Each verse is built with 0 and false as its last two arguments; the favourite loop
            // below is the only place that changes the flag, through setFav.
            verses_ar.add(new Verses(jsonArr.optJSONObject(i).optInt("chapter_number"),
                    jsonArr.optJSONObject(i).optString("text"),
                    jsonArr.optJSONObject(i).optString("transliteration"),
                    jsonArr.optJSONObject(i).optInt("verse_number"),
                    0,
                    false
            ));
        }
        Db db ;
        db = new Db(context);
        Cursor cur =null;
        try {
        // An empty array returns at once without opening the database.
        if (verses_ar.size() > 0) {
                db.openToRead();
                // ChapterId selects which favourites to match; it is not checked against the
                // chapter_number values in the JSON.
                cur = db.find_chap_fav_verses(ChapterId);
            if (cur.getCount() > 0) {

                    // Column 2 holds the verse number of each favourite
                    if(cur.moveToFirst()){
                        // Walks every cursor row and uses the stored verse number (column 2) as a
                        // list index. Example: a saved verse number 3 marks verses_ar.get(3).
                        for(int p=0;p<cur.getCount();p++){
                            verses_ar.get(cur.getInt(2)).setFav(true);
                            cur.moveToNext();
                        }

                    }
                    cur.close();
                    db.close();
            } else {
                    cur.close();
                    db.close();
            }
        }
        }catch (IndexOutOfBoundsException ex){
            if(cur!=null){cur.close();}

            db.close();
        }
        return verses_ar;
    }

    public static ArrayList<VersesFull> parseVersesFull(JSONArray jsonArr) {
        ArrayList<VersesFull> versesFull_ar = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            versesFull_ar.add(new VersesFull(
                    jsonArr.optJSONObject(i).optInt("chapter_number"),
                    jsonArr.optJSONObject(i).optString("text"),
                    jsonArr.optJSONObject(i).optString("transliteration"),
                    jsonArr.optJSONObject(i).optString("meaning"),
                    jsonArr.optJSONObject(i).optString("word_meanings"),
                    jsonArr.optJSONObject(i).optInt("verse_number")
            ));
        }
        return versesFull_ar;
    }

    /**
     * param is a zero-based index into the response array, and the list holds at most one Chapter.
     * Malformed JSON prints a stack trace and returns an empty list.
     */
    public static ArrayList<Chapter> parseChapter(int param, String response) {
        ArrayList<Chapter> chapter = new ArrayList<>();
        JSONArray json = null;
        try {
            json = new JSONArray(response);
            chapter.add(new Chapter(
                    json.optJSONObject(param).optInt("chapter_number"),
                    json.optJSONObject(param).optString("chapter_summary"),
                    json.optJSONObject(param).optString("name"),
                    json.optJSONObject(param).optString("name_meaning"),
                    json.optJSONObject(param).optString("name_transliterated"),
                    json.optJSONObject(param).optInt("verses_count")
            ));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chapter;
    }
}

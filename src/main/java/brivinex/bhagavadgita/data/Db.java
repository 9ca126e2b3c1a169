/*
 * Stores favourite verses in an SQLite table, keeping each verse's chapter number, verse number,
 * text and transliteration. One of open, openToRead or openToWrite must run first, because every
 * query method uses the db field that those methods assign. insertDatatoDB checks for an existing
 * row with the same chapter and verse before inserting, so each pair is saved at most once through
 * this path. Returned cursors belong to the caller, who must close them. close closes the helper
 * and its database.
 */
package brivinex.bhagavadgita.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db {

    DatabaseHelper dbhelper;
    Context ctx;
    /**
     * Null until one of the open methods runs; each query and delete method dereferences it.
     */
    SQLiteDatabase db;
    private static final String DATABASE_NAME = "bhagavadgita.db";
    private static final String TABLE_NAME = "favDB";
    private static final String CHAPTERNO = "chapterno";
    private static final String VERSENO = "verseno";
    private static final String TEXT = "text";
    private static final String TRANSLITERATION = "transliteration";
    private static final int DATABASE_VERSION = 1;

    public Db(Context ctx) {
        this.ctx = ctx;
        dbhelper = new DatabaseHelper(ctx);
    }

    /**
     * Same as openToWrite; both return this so calls can be chained, as in new Db(ctx).open().
     */
    public Db open() {
        db = dbhelper.getWritableDatabase();
        return this;
    }

    public Db openToRead() throws SQLException {
        db = dbhelper.getReadableDatabase();
        return this;
    }

    public Db openToWrite() throws SQLException {
        db = dbhelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbhelper.close();
    }

    /**
     * Returns every favourite, newest first, because _id autoincrements on each insert.
     */
    public Cursor getDb() {

        return db.query(TABLE_NAME, null, null, null, null, null, "_id DESC");
    }

    /**
     * Returns the new row id, or -1 without inserting when the verse is already saved.
     * insertOrThrow throws SQLException if the insert fails.
     */
    public long insertDatatoDB(int chapterno, int verseno, String text, String transliteration) {
        // Stays -1 when the duplicate check fails, so -1 means that no row was inserted.
        long retval=-1;
        // Only insert the verse if it is not already a favourite
        if(searchIDBeforeInsert(chapterno,verseno)){
            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put(CHAPTERNO, chapterno);
            cv.put(VERSENO, verseno);
            cv.put(TEXT, text);
            cv.put(TRANSLITERATION, transliteration);
            retval = db.insertOrThrow(TABLE_NAME, null, cv);
        }
        return retval;
    }

    /**
     * Returns true only when no row has this chapter and verse. Example: if chapter 2, verse 47 is
     * saved, the count is 1, return_ becomes "duplicate", and false is returned, so the insert is
     * skipped.
     */
    private boolean searchIDBeforeInsert(int chapterno, int verseno) {
        String return_ = "";
        String[] projection = null;
        String selection = CHAPTERNO + " = ? AND " + VERSENO + " = ?";
        String[] selectionargs = {Integer.toString(chapterno), Integer.toString(verseno)};
        String sortorder = "_id DESC";
        Cursor cr = db.query(TABLE_NAME, projection, selection, selectionargs, null, null, sortorder);
        if (cr.getCount() > 0) {
            return_ ="duplicate";
        }
        cr.close();
        if(return_.equals("")){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Returns one chapter's favourites in insertion order. Columns follow the table order (_id,
     * chapterno, verseno, text, transliteration), so index 2 is the verse number that ParserAPIs
     * reads.
     */
    public Cursor find_chap_fav_verses(int chap){
        Cursor cr=null;
        String projection[] = null;
        String selection = CHAPTERNO + " = ?";
        String selectionargs[] ={Integer.toString(chap)};
        String orderby = "_id ASC";
        cr = db.query(TABLE_NAME, projection, selection, selectionargs, null, null, orderby);
        return  cr;
    }
    /**
     * True when at least one matching row was deleted; false when the verse was not saved.
     */
    public boolean deleteDBrow(int chapterno, int verseno) {
        String selection = CHAPTERNO + " = ? AND " + VERSENO + " = ?";
        String[] args = {Integer.toString(chapterno), Integer.toString(verseno)};
        return db.delete(TABLE_NAME, selection, args) > 0;
    }

    /**
     * Passing a null where clause deletes every row and returns the number of rows deleted.
     */
    public int deleteAllDB() {

        return db.delete(TABLE_NAME, null, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Column order matters: readers that use column indices, such as cur.getInt(2) in
         * ParserAPIs, depend on verseno being the third column.
         */
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "( _id integer primary key autoincrement,"
                + CHAPTERNO + " INTEGER," +
                VERSENO + " INTEGER," +
                TEXT + " TEXT," +
                TRANSLITERATION + " TEXT)";

        public DatabaseHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failed CREATE is only printed, so later queries would fail on a missing table
            // rather than here.
            try {
                db.execSQL(CREATE_TABLE);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
            // Any upgrade drops the table, so raising DATABASE_VERSION erases all saved favourites
            // before the table is recreated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);

        }

    }
}

/*
 * Wraps the default SharedPreferences of the given Context. Each get reads one key with its
 * fallback, and each put opens its own editor for a single change. A key saved with one type and
 * read with the other makes the getter throw ClassCastException.
 */
package brivinex.bhagavadgita.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Keeps single values in the app's default SharedPreferences. A key never saved reads as 0 or "".
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getInt straight after sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}

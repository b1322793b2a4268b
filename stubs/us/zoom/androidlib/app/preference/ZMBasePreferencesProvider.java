/*
 * Stand-in for the us.zoom.androidlib library (app.preference.ZMBasePreferencesProvider), which
 * is not served by any registry. Only the members the app calls are written here.
 *
 * URI and column shape:
 *   content://<authority>/<key>   one preference
 *   content://<authority>         all preferences
 *   Columns: "key", "value". Values are stored as strings in the SharedPreferences file named
 *   after the authority.
 *   query(<key> uri)        -> cursor with 0 or 1 row; query(base uri) -> one row per preference.
 *                              projection, selection and sort order are ignored.
 *   insert(uri, values)     -> stores values "value" under values "key" (or, without a "key",
 *                              the uri's last path segment); returns content://<authority>/<key>.
 *   update(uri, values)     -> same as insert; returns 1 (0 when no key is given).
 *   delete(<key> uri)       -> removes the key, returns 1 if it existed else 0;
 *   delete(base uri)        -> removes every preference, returns how many there were.
 *   A null "value" removes the key.
 */
package us.zoom.androidlib.app.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

public abstract class ZMBasePreferencesProvider extends ContentProvider {
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    public abstract String getAuthorities();

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(getAuthorities(), Context.MODE_PRIVATE);
    }

    @Override
    public String getType(Uri uri) {
        String kind = uri.getLastPathSegment() == null ? "vnd.android.cursor.dir" : "vnd.android.cursor.item";
        return kind + "/vnd." + getAuthorities() + ".preference";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {COLUMN_KEY, COLUMN_VALUE});
        String key = uri.getLastPathSegment();
        Map<String, ?> all = getPrefs().getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (key == null || key.equals(entry.getKey())) {
                Object value = entry.getValue();
                cursor.addRow(new Object[] {entry.getKey(), value == null ? null : String.valueOf(value)});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String key = put(uri, values);
        return key == null ? null : Uri.parse("content://" + getAuthorities() + "/" + Uri.encode(key));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return put(uri, values) == null ? 0 : 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SharedPreferences prefs = getPrefs();
        String key = uri.getLastPathSegment();
        if (key == null) {
            int count = prefs.getAll().size();
            prefs.edit().clear().commit();
            return count;
        }
        if (!prefs.contains(key)) {
            return 0;
        }
        prefs.edit().remove(key).commit();
        return 1;
    }

    private String put(Uri uri, ContentValues values) {
        String key = values != null && values.containsKey(COLUMN_KEY) ? values.getAsString(COLUMN_KEY) : uri.getLastPathSegment();
        if (key == null) {
            return null;
        }
        String value = values == null ? null : values.getAsString(COLUMN_VALUE);
        getPrefs().edit().putString(key, value).commit();
        return key;
    }
}

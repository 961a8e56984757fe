/*
 * Stores URL history in a SQLite table of id, URL and short link, reached through one
 * SQLiteOpenHelper per DalHistory. Every method opens the database, runs one query or write, and
 * closes the helper in finally, so no connection stays open between calls and each call reopens
 * it. A row is inserted with its URL first; updateShortUrl fills in the short link later.
 * getHistory reads the rows back newest first.
 */
package com.minolio.qrcode.dal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.minolio.qrcode.QrCodeApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The URL history: one row a URL, with its short link.
 */
public class DalHistory {

    private static final String TABLE = "History";

    /**
     * Built when a DalHistory is constructed, from the context QrCodeApplication stores in
     * onCreate, so no DalHistory may be created before the Application exists.
     */
    private final SQLiteOpenHelper helper = new SQLiteOpenHelper(QrCodeApplication.getContext(), "qrcode.db", null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
            // _Url has no unique constraint, so keeping one row per URL is up to the callers;
            // checkUrl lets them test for an existing row first.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _Url TEXT, _Shorturl TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    };

    public boolean checkUrl(String url) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE _Url = ?", new String[]{url})) {
            return cursor.moveToFirst();
        } finally {
            helper.close();
        }
    }

    public void insertContent(ContentValues values) {
        try {
            helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }
    }

    /**
     * Sets the short link of the URL's row, which is written before the shortener answers.
     */
    public void updateShortUrl(String url, String shortUrl) {
        ContentValues values = new ContentValues();
        values.put("_Shorturl", shortUrl);
        try {
            helper.getWritableDatabase().update(TABLE, values, "_Url = ?", new String[]{url});
        } finally {
            helper.close();
        }
    }

    /**
     * Every row, newest first, as a map from column name (_Url, _Shorturl) to value.
     */
    public List<Map<String, String>> getHistory() {
        List<Map<String, String>> rows = new ArrayList<>();
        // The cursor is closed by try-with-resources before the finally closes the helper, and a
        // NULL _Shorturl comes back as a null map value.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT _Url, _Shorturl FROM " + TABLE + " ORDER BY _id DESC", null)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                row.put("_Url", cursor.getString(0));
                row.put("_Shorturl", cursor.getString(1));
                rows.add(row);
            }
        } finally {
            helper.close();
        }
        return rows;
    }
}

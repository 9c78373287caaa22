/*
 * Keeps bookmarked web pages in a one-table SQLite database. Each method opens the database, runs
 * one statement and closes it through try-with-resources, so no handle stays open between calls.
 * queryAll returns rows ordered by _id, which under AUTOINCREMENT is insertion order, and
 * EditCollectDialog uses updateTitle to rename an entry by that id.
 */
package com.cw.super_.feature.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsarix.nui.yhsuper.bean.WebCollectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页收藏夹（SQLite），按收藏先后排列
 */
public class CollectionStore extends SQLiteOpenHelper {
    private static final String TABLE = "web_collect";

    public CollectionStore(Context context) {
        // The application context keeps the helper from holding on to an Activity.
        super(context.getApplicationContext(), "web_collect.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: queryAll reads the columns by index in exactly this order.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, url TEXT NOT NULL, img TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String title, String url, String imageUrl, String desc) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("img", imageUrl);
        values.put("description", desc);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // insertOrThrow throws on failure, for example a null url against NOT NULL, instead of
            // returning -1; the value returned is the new row's _id.
            return db.insertOrThrow(TABLE, null, values);
        }
    }

    public List<WebCollectBean> queryAll() {
        List<WebCollectBean> list = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.query(TABLE, null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                // All columns are selected, so indexes 0 to 4 are _id, title, url, img and
                // description; adding a column means changing both this line and the CREATE TABLE.
                list.add(new WebCollectBean(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            }
        }
        return list;
    }

    public void updateTitle(int id, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // An id with no row matches nothing: no row changes and no error is raised, and the
            // same holds for delete.
            db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void delete(int id) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }
    }
}

/*
 * Keeps history and favourites in one SQLite database whose two tables share a schema keyed by
 * topicURL, so a topic appears at most once per table. Callers pass one of the table name
 * constants to add and getItems, and rows come back as HistoryItem objects, newest first.
 */
package com.telbeza.lonestar.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telbeza.lonestar.models.HistoryItem;

import java.util.ArrayList;
import java.util.List;

// History (topicURL relative to the content folder) and favourites & notes (topicURL the whole topic url)
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String HISTORY = "history";
    public static final String FAVOURITES = "favourites";

    public DatabaseHelper(Context context) {
        super(context, "lonestar.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables get identical columns, which lets one HistoryItem type and one add/getItems
        // pair serve either table.
        for (String table : new String[]{HISTORY, FAVOURITES}) {
            db.execSQL("CREATE TABLE " + table + " (topicURL TEXT PRIMARY KEY, topicTitle TEXT, targetId TEXT, anchor TEXT, note TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // One row per topic; replace gives it a new rowid, so the newest stands first
    public void add(String table, HistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("topicURL", item.getTopicURL());
        values.put("topicTitle", item.getTopicTitle());
        values.put("targetId", item.getTargetId());
        values.put("anchor", item.getAnchor());
        values.put("note", item.getNote());
        // replace deletes any row with the same topicURL and inserts a fresh one, so revisiting a
        // topic moves it to the top and overwrites its title, anchor and note.
        getWritableDatabase().replace(table, null, values);
    }

    public HistoryItem[] getItems(String table) {
        List<HistoryItem> items = new ArrayList<>();
        String[] columns = {"topicTitle", "topicURL", "targetId", "anchor", "note"};
        // Cursor columns follow the columns array, so indices 0 to 4 below map to title, URL,
        // targetId, anchor and note in that order; try-with-resources closes the cursor even if
        // reading fails.
        try (Cursor cursor = getReadableDatabase().query(table, columns, null, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                items.add(new HistoryItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        }
        // An empty table gives an empty array, not null.
        return items.toArray(new HistoryItem[0]);
    }
}

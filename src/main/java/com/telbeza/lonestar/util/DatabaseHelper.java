package com.telbeza.lonestar.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telbeza.lonestar.models.HistoryItem;

import java.util.ArrayList;
import java.util.List;

// History (one row per topic, newest first; topicURL relative to the content folder) and favourites & notes (topicURL the whole topic url)
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String HISTORY = "history";
    private static final String FAVOURITES = "favourites";

    public DatabaseHelper(Context context) {
        super(context, "lonestar.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + HISTORY + " (topicURL TEXT PRIMARY KEY, topicTitle TEXT, targetId TEXT, anchor TEXT)");
        db.execSQL("CREATE TABLE " + FAVOURITES + " (topicURL TEXT PRIMARY KEY, topicTitle TEXT, targetId TEXT, anchor TEXT, note TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(HistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("topicURL", item.getTopicURL());
        values.put("topicTitle", item.getTopicTitle());
        values.put("targetId", item.getTargetId());
        values.put("anchor", item.getAnchor());
        return values;
    }

    public void addHistory(HistoryItem item) {
        // replace gives the topic a new rowid, so it stands first
        getWritableDatabase().replace(HISTORY, null, values(item));
    }

    public void addFavourite(HistoryItem item) {
        ContentValues values = values(item);
        values.put("note", item.getNote());
        getWritableDatabase().replace(FAVOURITES, null, values);
    }

    public HistoryItem[] getHistory() {
        return query("SELECT *, NULL AS note FROM " + HISTORY + " ORDER BY rowid DESC");
    }

    public HistoryItem[] getFavourites() {
        return query("SELECT * FROM " + FAVOURITES + " ORDER BY topicTitle");
    }

    private HistoryItem[] query(String sql) {
        List<HistoryItem> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                items.add(new HistoryItem(cursor.getString(cursor.getColumnIndexOrThrow("topicTitle")), cursor.getString(cursor.getColumnIndexOrThrow("topicURL")),
                        cursor.getString(cursor.getColumnIndexOrThrow("targetId")), cursor.getString(cursor.getColumnIndexOrThrow("anchor")),
                        cursor.getString(cursor.getColumnIndexOrThrow("note"))));
            }
        }
        return items.toArray(new HistoryItem[0]);
    }
}

/*
 * Loads every params row into a map in the constructor. getParam and setParam work on that map
 * only, and saveParams writes it back.
 */
package com.dranomex.leader.thexpo.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value settings of the user's database, such as the time of the last download. Changes are
 * kept in memory until saveParams().
 */
public class DranomexParams {
    private final SQLiteDatabase mDb;
    private final HashMap<String, String> mParams = new HashMap<>();

    public DranomexParams(SQLiteDatabase db) {
        mDb = db;
        try (Cursor c = db.query("params", new String[]{"key", "value"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // If the table holds a key twice, the later row read replaces the earlier one in
                // the map.
                mParams.put(c.getString(0), c.getString(1));
            }
        }
    }

    public String getParam(String key) {
        return mParams.get(key);
    }

    public void setParam(String key, String value) {
        mParams.put(key, value);
    }

    public void saveParams() {
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("key", param.getKey());
            values.put("value", param.getValue());
            // Every entry is written, changed or not. A row that clashes on a unique constraint is
            // replaced. Keys are never deleted from the table here.
            mDb.insertWithOnConflict("params", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}

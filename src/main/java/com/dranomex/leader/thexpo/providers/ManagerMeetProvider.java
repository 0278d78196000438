package com.dranomex.leader.thexpo.providers;

import android.database.sqlite.SQLiteDatabase;

import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONObject;

public class ManagerMeetProvider {
    private final SQLiteDatabase mDb;

    public ManagerMeetProvider(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * Stores one row as the API sends it.
     */
    public void replace(JSONObject row) {
        DatabaseManager.replace(mDb, "manager_meets", row);
    }
}

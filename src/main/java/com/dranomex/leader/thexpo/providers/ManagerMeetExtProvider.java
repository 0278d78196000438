/*
 * Writes meet details, the place in Russian and English keyed by meet_id, into the
 * manager_meets_ext table through DatabaseManager.replace.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.sqlite.SQLiteDatabase;

import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONObject;

public class ManagerMeetExtProvider {
    private final SQLiteDatabase mDb;

    public ManagerMeetExtProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    /**
     * Stores one row as the API sends it.
     */
    public void replace(JSONObject row) {
        DatabaseManager.replace(mDb, "manager_meets_ext", row);
    }
}

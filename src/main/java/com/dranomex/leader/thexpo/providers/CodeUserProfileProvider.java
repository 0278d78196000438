/*
 * Passes each API row unchanged to DatabaseManager.replace for the code_user_profiles table. The
 * language argument is accepted but not stored, and nothing here reads rows back.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.sqlite.SQLiteDatabase;

import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONObject;

public class CodeUserProfileProvider {
    private final SQLiteDatabase mDb;

    public CodeUserProfileProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    /**
     * Stores one row as the API sends it.
     */
    public void replace(JSONObject row) {
        DatabaseManager.replace(mDb, "code_user_profiles", row);
    }
}

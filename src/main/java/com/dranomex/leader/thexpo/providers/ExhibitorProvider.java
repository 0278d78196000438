package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ExhibitorProvider {
    private final SQLiteDatabase mDb;

    public ExhibitorProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    public Exhibitor select(long expositionId, long companyId) {
        try (Cursor c = mDb.query("exhibitors", null, "exposition_id = ? AND company_id = ?",
                new String[]{String.valueOf(expositionId), String.valueOf(companyId)}, null, null, null)) {
            return c.moveToFirst() ? new Exhibitor(c) : null;
        }
    }
}

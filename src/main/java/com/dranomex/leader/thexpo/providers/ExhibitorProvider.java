/*
 * Reads exhibitors rows: either the one link for an exposition and company pair, or all of an
 * exposition's exhibitors.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ExhibitorProvider {
    private final SQLiteDatabase mDb;

    public ExhibitorProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    public Exhibitor select(long expositionId, long companyId) {
        // There is no ORDER BY, so if several rows match the pair, SQLite decides which one comes
        // first. No match gives null.
        try (Cursor c = mDb.query("exhibitors", null, "exposition_id = ? AND company_id = ?",
                new String[]{String.valueOf(expositionId), String.valueOf(companyId)}, null, null, null)) {
            return c.moveToFirst() ? new Exhibitor(c) : null;
        }
    }

    /**
     * The exposition's exhibitors in the order of their ids.
     */
    public ArrayList<Exhibitor> selectByExpositionId(long expositionId) {
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        // An exposition with no exhibitors gives an empty list, never null.
        try (Cursor c = mDb.query("exhibitors", null, "exposition_id = ?",
                new String[]{String.valueOf(expositionId)}, null, null, "_id")) {
            while (c.moveToNext()) {
                exhibitors.add(new Exhibitor(c));
            }
        }
        return exhibitors;
    }
}

/*
 * Writes and removes fav_progr rows, each holding one exposition and program item pair. It also
 * exports the table as JSON through DatabaseManager. ExpoProgramItemProvider reads these rows back
 * through its join, so a row stored here marks that item as a favourite in the same exposition.
 */
package com.dranomex.leader.thexpo.providers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;

public class FavProgramProvider {
    private final SQLiteDatabase mDb;

    public FavProgramProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    public void replace(FavProgr favProgr) {
        ContentValues values = new ContentValues();
        values.put("exposition_id", favProgr.mExpositionId);
        values.put("program_item_id", favProgr.mProgramItemId);
        // A row that clashes on a unique constraint is replaced rather than raising an error.
        mDb.insertWithOnConflict("fav_progr", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteByExpoProgramId(long expositionId, long programItemId) {
        // Both ids must match. An absent pair deletes nothing.
        mDb.delete("fav_progr", "exposition_id = ? AND program_item_id = ?",
                new String[]{String.valueOf(expositionId), String.valueOf(programItemId)});
    }

    /**
     * Every favourite program item, in the form that the API takes.
     */
    public JSONArray selectAllAsJson() throws JSONException {
        return DatabaseManager.selectAllAsJson(mDb, "fav_progr");
    }
}

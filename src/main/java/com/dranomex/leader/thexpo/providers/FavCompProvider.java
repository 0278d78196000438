/*
 * Writes and removes fav_comp rows, each holding one exposition and company pair. It also exports
 * the whole table as JSON through DatabaseManager. Company.toggleFavorite keeps the in-memory
 * state separately.
 */
package com.dranomex.leader.thexpo.providers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;

public class FavCompProvider {
    private final SQLiteDatabase mDb;

    public FavCompProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    public void replace(FavComp favComp) {
        ContentValues values = new ContentValues();
        values.put("exposition_id", favComp.mExpositionId);
        values.put("company_id", favComp.mCompanyId);
        // CONFLICT_REPLACE swaps in the new row when it clashes on a unique constraint, so saving
        // the same pair again does not raise an error.
        mDb.insertWithOnConflict("fav_comp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteByCompanyId(long expositionId, long companyId) {
        // Both ids must match. A pair that is not stored deletes nothing and raises no error.
        mDb.delete("fav_comp", "exposition_id = ? AND company_id = ?",
                new String[]{String.valueOf(expositionId), String.valueOf(companyId)});
    }

    /**
     * Every favourite company, in the form that the API takes.
     */
    public JSONArray selectAllAsJson() throws JSONException {
        return DatabaseManager.selectAllAsJson(mDb, "fav_comp");
    }
}

package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dranomex.leader.thexpo.utils.AuxManager;

import java.util.ArrayList;

public class ExpoProgramItemProvider {
    private final SQLiteDatabase mDb;

    public ExpoProgramItemProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    /**
     * A company's program items of one type in one exposition, each with its favourite state.
     */
    public ArrayList<ExpoProgramItem> selectByCompId(AuxManager auxManager, long expositionId, long companyId, int type) {
        ArrayList<ExpoProgramItem> items = new ArrayList<>();
        try (Cursor c = mDb.rawQuery("SELECT p._id, p.title_ru, p.title_en, f.program_item_id FROM program_items p"
                        + " LEFT JOIN fav_progr f ON f.program_item_id = p._id AND f.exposition_id = p.exposition_id"
                        + " WHERE p.exposition_id = ? AND p.company_id = ? AND p.type = ? ORDER BY p._id",
                new String[]{String.valueOf(expositionId), String.valueOf(companyId), String.valueOf(type)})) {
            while (c.moveToNext()) {
                items.add(new ExpoProgramItem(c.getLong(0),
                        auxManager.getLocalizedString(c.getString(1), c.getString(2), c.getString(2)), !c.isNull(3)));
            }
        }
        return items;
    }
}

/*
 * Reads program items with their favourite state in one query. Both public methods build a WHERE
 * clause from fixed text in this class and pass the values as bound arguments to the shared
 * select. That select joins fav_progr and localizes each title through AuxManager.
 */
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
        // Example: exposition 12, company 40 and type 3 bind "12", "40" and "3" to the three
        // placeholders, in that order.
        return select(auxManager, "p.exposition_id = ? AND p.company_id = ? AND p.type = ?",
                String.valueOf(expositionId), String.valueOf(companyId), String.valueOf(type));
    }

    /**
     * One program item of an exposition with its favourite state, or null.
     */
    public ExpoProgramItem select(AuxManager auxManager, long expositionId, long id) {
        ArrayList<ExpoProgramItem> items = select(auxManager, "p.exposition_id = ? AND p._id = ?",
                String.valueOf(expositionId), String.valueOf(id));
        // Returns the first item when any are found, otherwise null.
        return items.isEmpty() ? null : items.get(0);
    }

    private ArrayList<ExpoProgramItem> select(AuxManager auxManager, String where, String... args) {
        ArrayList<ExpoProgramItem> items = new ArrayList<>();
        // The LEFT JOIN keeps items that have no favourite row, and column 3 is then NULL, which
        // becomes favourite false. The join also matches on exposition, so a favourite stored for
        // another exposition does not count.
        try (Cursor c = mDb.rawQuery("SELECT p._id, p.title_ru, p.title_en, f.program_item_id FROM program_items p"
                + " LEFT JOIN fav_progr f ON f.program_item_id = p._id AND f.exposition_id = p.exposition_id"
                + " WHERE " + where + " ORDER BY p._id", args)) {
            while (c.moveToNext()) {
                items.add(new ExpoProgramItem(c.getLong(0),
                        auxManager.getLocalizedString(c.getString(1), c.getString(2), c.getString(2)), !c.isNull(3)));
            }
        }
        return items;
    }
}

/*
 * Stores the visitor's meets with managers and reads them back as display lines. SyncDataProcessor
 * fills the table through replace, and selectDatesAndPlaces joins each meet to its optional place
 * row.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dranomex.leader.thexpo.utils.AuxManager;
import com.dranomex.leader.thexpo.utils.DatabaseManager;

import org.json.JSONObject;

import java.util.ArrayList;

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

    /**
     * The visitor's meets with one manager in one exposition by date, each as its date followed by
     * its place in the chosen language when the meet has details.
     */
    public ArrayList<String> selectDatesAndPlaces(AuxManager auxManager, long expositionId, long managerId, long visitorId) {
        ArrayList<String> meets = new ArrayList<>();
        // The LEFT JOIN keeps meets that have no manager_meets_ext row, and their place columns
        // come back null. meet_date is TEXT, so the ordering follows its text and not a parsed
        // date.
        try (Cursor c = mDb.rawQuery("SELECT m.meet_date, e.place_ru, e.place_en FROM manager_meets m"
                        + " LEFT JOIN manager_meets_ext e ON e.meet_id = m._id"
                        + " WHERE m.exposition_id = ? AND m.manager_id = ? AND m.visitor_id = ? ORDER BY m.meet_date",
                new String[]{String.valueOf(expositionId), String.valueOf(managerId), String.valueOf(visitorId)})) {
            while (c.moveToNext()) {
                String place = auxManager.getLocalizedString(c.getString(1), c.getString(2), c.getString(2));
                // A null place leaves the date alone, e.g. "<date>" rather than "<date>, null";
                // with a place the line becomes "<date>, <place>".
                meets.add(place == null ? c.getString(0) : c.getString(0) + ", " + place);
            }
        }
        return meets;
    }
}

/*
 * Reads expositions rows as Exposition objects, either one by id or all of those flagged
 * available.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ExpositionProvider {
    private final SQLiteDatabase mDb;

    public ExpositionProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    public Exposition select(long id) {
        try (Cursor c = mDb.query("expositions", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            // moveToFirst fails on an empty result, so an unknown id gives null.
            return c.moveToFirst() ? new Exposition(c) : null;
        }
    }

    public ArrayList<Exposition> selectAvailableExpositions() {
        ArrayList<Exposition> expositions = new ArrayList<>();
        // Lists only rows whose available column equals 1, in _id order.
        try (Cursor c = mDb.query("expositions", null, "available = 1", null, null, null, "_id")) {
            while (c.moveToNext()) {
                expositions.add(new Exposition(c));
            }
        }
        return expositions;
    }
}

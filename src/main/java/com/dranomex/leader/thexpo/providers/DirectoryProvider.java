/*
 * Reads directories rows as Directory objects, either one by id or one category filtered by a set
 * of ids from the caller.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;

public class DirectoryProvider {
    private final SQLiteDatabase mDb;

    public DirectoryProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    public Directory select(long id) {
        try (Cursor c = mDb.query("directories", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            return c.moveToFirst() ? new Directory(c) : null;
        }
    }

    /**
     * The entries of one category whose ids are in the given set, sorted by the orderBy column.
     */
    public ArrayList<Directory> selectAllFromCategory(long categoryId, String orderBy, HashSet<Long> ids) {
        ArrayList<Directory> directories = new ArrayList<>();
        // orderBy goes into the SQL ORDER BY clause as given. A null orderBy leaves the order to
        // SQLite.
        try (Cursor c = mDb.query("directories", null, "category_id = ?", new String[]{String.valueOf(categoryId)},
                null, null, orderBy)) {
            while (c.moveToNext()) {
                // The id filter runs in Java over every row of the category. ids must not be null,
                // and an empty set gives an empty list.
                if (ids.contains(c.getLong(c.getColumnIndexOrThrow("_id")))) {
                    directories.add(new Directory(c));
                }
            }
        }
        return directories;
    }
}

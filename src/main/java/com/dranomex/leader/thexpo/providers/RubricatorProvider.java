/*
 * Reads the rubricators table, which links a company in an exposition to directory entries, and
 * groups the entries by category for callers that already know which categories they show.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * The rubricator elements that exhibitors chose for their company in an exposition.
 */
public class RubricatorProvider {
    private final SQLiteDatabase mDb;

    public RubricatorProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    /**
     * Category id to the company's element ids in it, for the categories in categoryIds only.
     */
    public HashMap<Long, HashSet<Long>> selectByCompanyAndExpoId(long expositionId, long companyId, LinkedHashSet<Long> categoryIds) {
        HashMap<Long, HashSet<Long>> rubricators = new HashMap<>();
        // The table's key is (exposition_id, company_id, directory_id), so each directory id
        // appears at most once per company and exposition.
        try (Cursor c = mDb.query("rubricators", new String[]{"category_id", "directory_id"},
                "exposition_id = ? AND company_id = ?",
                new String[]{String.valueOf(expositionId), String.valueOf(companyId)}, null, null, null)) {
            while (c.moveToNext()) {
                long categoryId = c.getLong(0);
                // Rows in other categories are skipped here rather than in SQL, so an empty
                // categoryIds gives an empty map.
                if (!categoryIds.contains(categoryId)) {
                    continue;
                }
                // A category with no rows gets no key, so callers must treat a missing key as
                // having no elements.
                if (!rubricators.containsKey(categoryId)) {
                    rubricators.put(categoryId, new HashSet<Long>());
                }
                rubricators.get(categoryId).add(c.getLong(1));
            }
        }
        return rubricators;
    }
}

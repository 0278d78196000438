/*
 * Assembles a Company from three queries that share one id argument. It reads the companies row,
 * then the company's persons in _id order, then every exposition id in fav_comp for that company.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CompanyProvider {
    private final SQLiteDatabase mDb;

    public CompanyProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    /**
     * The company with its persons and the expositions where it is a favourite, or null.
     */
    public Company select(long id) {
        String[] args = {String.valueOf(id)};
        Company company;
        try (Cursor c = mDb.query("companies", null, "_id = ?", args, null, null, null)) {
            // With no companies row, the method returns null before the other two tables are read.
            if (!c.moveToFirst()) {
                return null;
            }
            company = new Company(c);
        }
        try (Cursor c = mDb.query("company_persons", null, "company_id = ?", args, null, null, "_id")) {
            while (c.moveToNext()) {
                company.mCompanyPersons.add(new CompanyPerson(c));
            }
        }
        try (Cursor c = mDb.query("fav_comp", new String[]{"exposition_id"}, "company_id = ?", args, null, null, null)) {
            while (c.moveToNext()) {
                // A repeated exposition id collapses into one entry in the HashSet.
                company.mFavoriteExpositionIds.add(c.getLong(0));
            }
        }
        return company;
    }
}

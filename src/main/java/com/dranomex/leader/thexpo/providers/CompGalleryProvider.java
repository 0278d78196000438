/*
 * Lists a company's gallery images from comp_gallery as Gallery objects, each built from the url
 * column alone.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CompGalleryProvider {
    private final SQLiteDatabase mDb;

    public CompGalleryProvider(SQLiteDatabase db, String language) {
        mDb = db;
    }

    public ArrayList<Gallery> selectByCompId(long companyId) {
        ArrayList<Gallery> galleries = new ArrayList<>();
        // Rows come in _id order. A company with no rows gives an empty list, never null.
        try (Cursor c = mDb.query("comp_gallery", new String[]{"url"}, "company_id = ?",
                new String[]{String.valueOf(companyId)}, null, null, "_id")) {
            while (c.moveToNext()) {
                galleries.add(new Gallery(c.getString(0)));
            }
        }
        return galleries;
    }
}

/*
 * Holds one exhibitors row, which links an exposition and a company and gives the stand's scheme
 * position. The row is read by column name from a cursor positioned on it.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;

public class Exhibitor {
    private final long mExpositionId;
    private final long mCompanyId;
    private final String mSchemePos;

    /**
     * A column missing from the cursor makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    Exhibitor(Cursor c) {
        mExpositionId = c.getLong(c.getColumnIndexOrThrow("exposition_id"));
        mCompanyId = c.getLong(c.getColumnIndexOrThrow("company_id"));
        mSchemePos = c.getString(c.getColumnIndexOrThrow("scheme_pos"));
    }

    public long getExpositionId() {
        return mExpositionId;
    }

    public long getCompanyId() {
        return mCompanyId;
    }

    /**
     * The stand's position on the exposition's scheme; empty when the stand is not placed.
     */
    public String getSchemePos() {
        return mSchemePos;
    }
}

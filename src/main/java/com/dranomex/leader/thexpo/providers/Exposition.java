/*
 * Holds one expositions row, read by column name: the id, two titles, a rubricator list and one
 * flag.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;

public class Exposition {
    private final long mId;
    private final String mTitleRu;
    private final String mTitleEn;
    private final String mRubricators;
    private final boolean mAvailableAsForManager;

    Exposition(Cursor c) {
        mId = c.getLong(c.getColumnIndexOrThrow("_id"));
        mTitleRu = c.getString(c.getColumnIndexOrThrow("title_ru"));
        mTitleEn = c.getString(c.getColumnIndexOrThrow("title_en"));
        mRubricators = c.getString(c.getColumnIndexOrThrow("rubricators"));
        // Only the stored value 1 counts as true. Zero, other numbers and NULL, which getInt reads
        // as 0, all give false.
        mAvailableAsForManager = c.getInt(c.getColumnIndexOrThrow("available_as_for_manager")) == 1;
    }

    public long getId() {
        return mId;
    }

    public String getTitle(String language) {
        // The literal comes first, so a null language is allowed and gives the English title. Both
        // "RU" and "ru" pick the Russian title.
        return "ru".equalsIgnoreCase(language) ? mTitleRu : mTitleEn;
    }

    /**
     * The exposition's rubricator (category) ids, comma-separated.
     */
    public String getRubricators() {
        return mRubricators == null ? "" : mRubricators;
    }

    public boolean isAvailableAsForManager() {
        return mAvailableAsForManager;
    }
}

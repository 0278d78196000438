/*
 * Wraps one directories row with its nesting level and two titles. getLeveledTitle indents the
 * localized title by level so a tree can be shown as a flat list.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;

import com.dranomex.leader.thexpo.utils.AuxManager;

/**
 * An entry of a directory: a country, a rubricator category or an element of one.
 */
public class Directory {
    private final int mLevel;
    private final String mTitleRu;
    private final String mTitleEn;

    Directory(Cursor c) {
        mLevel = c.getInt(c.getColumnIndexOrThrow("level"));
        mTitleRu = c.getString(c.getColumnIndexOrThrow("title_ru"));
        mTitleEn = c.getString(c.getColumnIndexOrThrow("title_en"));
    }

    public String getTitleLocalized(AuxManager auxManager) {
        return auxManager.getLocalizedString(mTitleRu, mTitleEn, mTitleEn);
    }

    /**
     * The title behind one dash for each level below the first, e.g. "— — Lathes" at level 3.
     */
    public String getLeveledTitle(AuxManager auxManager) {
        StringBuilder title = new StringBuilder();
        // Level 1 or lower gives no dash, so a level of 0 also shows the bare title.
        for (int i = 1; i < mLevel; i++) {
            title.append("— ");
        }
        return title.append(getTitleLocalized(auxManager)).toString();
    }
}

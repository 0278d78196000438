/*
 * Holds a program item's id, its already localized title and a favourite flag.
 * ExpoProgramItemProvider sets all three, and only the flag can change afterwards.
 */
package com.dranomex.leader.thexpo.providers;

/**
 * An item of an exposition's program; type 3 is a company's vacancy.
 */
public class ExpoProgramItem {
    private final long mId;
    private final String mTitle;
    /**
     * Changes only through setFavorite. The fav_progr row is stored separately.
     */
    private boolean mFavorite;

    ExpoProgramItem(long id, String title, boolean favorite) {
        mId = id;
        mTitle = title;
        mFavorite = favorite;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isFavorite() {
        return mFavorite;
    }

    /**
     * Changes only this object; FavProgramProvider writes the change to the database.
     */
    public void setFavorite(long expositionId, boolean favorite) {
        mFavorite = favorite;
    }
}

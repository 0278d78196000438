/*
 * An immutable pair of ids. FavProgramProvider reads it through the package-private fields to
 * write one fav_progr row.
 */
package com.dranomex.leader.thexpo.providers;

/**
 * A program item that the user marked as a favourite in an exposition.
 */
public class FavProgr {
    final long mExpositionId;
    final long mProgramItemId;

    public FavProgr(long expositionId, long programItemId) {
        mExpositionId = expositionId;
        mProgramItemId = programItemId;
    }
}

/*
 * An immutable pair of ids. FavCompProvider reads it through the package-private fields to write
 * one fav_comp row.
 */
package com.dranomex.leader.thexpo.providers;

/**
 * A company that the user marked as a favourite in an exposition.
 */
public class FavComp {
    final long mExpositionId;
    final long mCompanyId;

    public FavComp(long expositionId, long companyId) {
        mExpositionId = expositionId;
        mCompanyId = companyId;
    }
}

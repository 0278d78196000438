/*
 * Holds one companies row, read by column name. CompanyProvider fills two collections after
 * construction: the company's persons and the ids of expositions where it is a favourite. Texts
 * come in Russian and English pairs, and the localized getters let AuxManager pick one. Favourite
 * state changes here in memory only.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;

import com.dranomex.leader.thexpo.utils.AuxManager;

import java.util.ArrayList;
import java.util.HashSet;

public class Company {
    private final long mId;
    private final String mNameRu;
    private final String mNameEn;
    private final String mDescriptionRu;
    private final String mDescriptionEn;
    private final String mContactsRu;
    private final String mContactsEn;
    private final String mLogo;
    private final String mImage;
    private final String mLinkVideo;
    private final String mLinkPres;
    private final Integer mCountryId;
    private final String mWebsite;
    private final String mEmail;
    /**
     * Package-private so that CompanyProvider.select can fill it. getCompanyPersons hands out this
     * same list.
     */
    final ArrayList<CompanyPerson> mCompanyPersons = new ArrayList<>();
    /**
     * The expositions in which the user marked this company as a favourite.
     */
    final HashSet<Long> mFavoriteExpositionIds = new HashSet<>();

    /**
     * The cursor must already stand on a row. A column missing from it makes getColumnIndexOrThrow
     * throw IllegalArgumentException.
     */
    Company(Cursor c) {
        mId = c.getLong(c.getColumnIndexOrThrow("_id"));
        mNameRu = c.getString(c.getColumnIndexOrThrow("name_ru"));
        mNameEn = c.getString(c.getColumnIndexOrThrow("name_en"));
        mDescriptionRu = c.getString(c.getColumnIndexOrThrow("description_ru"));
        mDescriptionEn = c.getString(c.getColumnIndexOrThrow("description_en"));
        mContactsRu = c.getString(c.getColumnIndexOrThrow("contacts_ru"));
        mContactsEn = c.getString(c.getColumnIndexOrThrow("contacts_en"));
        mLogo = c.getString(c.getColumnIndexOrThrow("logo"));
        mImage = c.getString(c.getColumnIndexOrThrow("image"));
        mLinkVideo = c.getString(c.getColumnIndexOrThrow("link_video"));
        mLinkPres = c.getString(c.getColumnIndexOrThrow("link_pres"));
        int country = c.getColumnIndexOrThrow("country_id");
        // isNull keeps a NULL country as null. getInt would turn it into 0, which would look like
        // a real id.
        mCountryId = c.isNull(country) ? null : c.getInt(country);
        mWebsite = c.getString(c.getColumnIndexOrThrow("website"));
        mEmail = c.getString(c.getColumnIndexOrThrow("email"));
    }

    public long getId() {
        return mId;
    }

    public String getNameLocalized(AuxManager auxManager) {
        return auxManager.getLocalizedString(mNameRu, mNameEn, mNameEn);
    }

    public String getDescriptionLocalized(AuxManager auxManager) {
        return auxManager.getLocalizedString(mDescriptionRu, mDescriptionEn, mDescriptionEn);
    }

    public String getContactsLocalized(AuxManager auxManager) {
        return auxManager.getLocalizedString(mContactsRu, mContactsEn, mContactsEn);
    }

    public String getLogo() {
        return mLogo;
    }

    public String getImage() {
        return mImage;
    }

    public String getLinkVideo() {
        return mLinkVideo;
    }

    public String getLinkPres() {
        return mLinkPres;
    }

    public Integer getCountryId() {
        return mCountryId;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Returns the live list, so any change made through it alters this company.
     */
    public ArrayList<CompanyPerson> getCompanyPersons() {
        return mCompanyPersons;
    }

    public boolean isFavorite(long expositionId) {
        return mFavoriteExpositionIds.contains(expositionId);
    }

    /**
     * Changes only this object; FavCompProvider writes the change to the database.
     */
    public void toggleFavorite(long expositionId) {
        // remove returns false when the id was absent, and only then is the id added. Example:
        // with {5}, toggling 5 gives {}, and toggling 7 then gives {7}.
        if (!mFavoriteExpositionIds.remove(expositionId)) {
            mFavoriteExpositionIds.add(expositionId);
        }
    }
}

/*
 * Holds one company_persons row, read by column name when CompanyProvider lists a company's
 * people. The values are fixed after construction, and the getters return them as stored, nulls
 * included.
 */
package com.dranomex.leader.thexpo.providers;

import android.database.Cursor;

public class CompanyPerson {
    private final long mUserId;
    private final String mFullName;
    private final String mPost;
    private final String mPhone;
    private final String mMobilePhone;
    private final String mEmail;
    private final String mAvatar;

    /**
     * Expects the cursor on a row. If any of the seven columns is missing, getColumnIndexOrThrow
     * throws IllegalArgumentException.
     */
    CompanyPerson(Cursor c) {
        mUserId = c.getLong(c.getColumnIndexOrThrow("user_id"));
        mFullName = c.getString(c.getColumnIndexOrThrow("full_name"));
        mPost = c.getString(c.getColumnIndexOrThrow("post"));
        mPhone = c.getString(c.getColumnIndexOrThrow("phone"));
        mMobilePhone = c.getString(c.getColumnIndexOrThrow("mobile_phone"));
        mEmail = c.getString(c.getColumnIndexOrThrow("email"));
        mAvatar = c.getString(c.getColumnIndexOrThrow("avatar"));
    }

    public long getUserId() {
        return mUserId;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getPost() {
        return mPost;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getMobilePhone() {
        return mMobilePhone;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getAvatar() {
        return mAvatar;
    }
}

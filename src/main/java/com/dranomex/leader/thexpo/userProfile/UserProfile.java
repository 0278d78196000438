/*
 * Holds the signed-in visitor's identity in one process-wide object. UserProfileManager copies it
 * to and from shared preferences, and code such as the sync service reads the GUID to pick the
 * user's database.
 */
package com.dranomex.leader.thexpo.userProfile;

import com.dranomex.leader.thexpo.providers.Exposition;

/**
 * The signed-in visitor. Filled by the sign-in answer and by UserProfileManager from what it
 * saved.
 */
public class UserProfile {
    /**
     * Created eagerly, so getInstance never returns null. Until set is called, every field holds
     * its default, including a null GUID.
     */
    private static final UserProfile sInstance = new UserProfile();

    private String mUserGuid;
    private long mId;
    private String mLogin;
    private String mPassword;
    private boolean mDemo;

    public static UserProfile getInstance() {
        return sInstance;
    }

    /**
     * Overwrites all fields at once; a null GUID means nobody is signed in.
     */
    public void set(String userGuid, long id, String login, String password, boolean demo) {
        mUserGuid = userGuid;
        mId = id;
        mLogin = login;
        mPassword = password;
        mDemo = demo;
    }

    public String getUserGuid() {
        return mUserGuid;
    }

    public long getId() {
        return mId;
    }

    public String getLogin() {
        return mLogin;
    }

    public String getPassword() {
        return mPassword;
    }

    public boolean isDemo() {
        return mDemo;
    }

    /**
     * The demo account may look at every exposition but change nothing in it.
     */
    public boolean isDemoMode(Exposition exposition) {
        return mDemo;
    }
}

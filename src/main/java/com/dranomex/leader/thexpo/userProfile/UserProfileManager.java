/*
 * Persists the single UserProfile in a private preferences file so the signed-in user survives a
 * process restart. Creating a manager overwrites the in-memory profile with the saved one. To save
 * a new profile, construct the manager first, then set the profile, then call save.
 */
package com.dranomex.leader.thexpo.userProfile;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps UserProfile in shared preferences: the constructor loads what was saved, save() writes
 * the current profile.
 */
public class UserProfileManager {
    private static final String PREFS = "user_profile";

    private final SharedPreferences mPrefs;

    public UserProfileManager(Context context) {
        // The application context keeps the preferences independent of the caller's lifetime.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Missing keys give a null GUID, id 0, an empty login and password, and demo false, which
        // is the signed-out state.
        UserProfile.getInstance().set(
                mPrefs.getString("guid", null),
                mPrefs.getLong("id", 0),
                mPrefs.getString("login", ""),
                mPrefs.getString("password", ""),
                mPrefs.getBoolean("demo", false));
    }

    public void save() {
        UserProfile profile = UserProfile.getInstance();
        // commit writes synchronously, so the profile is on disk before save returns.
        mPrefs.edit()
                .putString("guid", profile.getUserGuid())
                .putLong("id", profile.getId())
                .putString("login", profile.getLogin())
                .putString("password", profile.getPassword())
                .putBoolean("demo", profile.isDemo())
                .commit();
    }
}

/*
 * Base screen that picks up the saved language from AuxManager and applies it to the resources
 * before the platform onCreate runs. It also exposes the language, the profile and its manager to
 * subclasses. changeLanguage saves a new choice and recreates the screen, and onCreate then
 * applies it. setContentColumn is the shared way to stack views as content.
 */
package com.dranomex.leader.thexpo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dranomex.leader.thexpo.userProfile.UserProfile;
import com.dranomex.leader.thexpo.userProfile.UserProfileManager;
import com.dranomex.leader.thexpo.utils.AuxManager;

import java.util.Locale;

/**
 * Base of the screens that show the language spinner: applies the chosen language before the
 * layout is inflated and loads the saved user profile.
 */
public abstract class LocalizedActivity extends AppCompatActivity {
    protected String mDesiredLanguage;
    protected AuxManager mAuxManager;
    protected UserProfile mUserProfile;
    protected UserProfileManager mUserProfileManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These steps come before super.onCreate, so the resources already use the chosen locale
        // when anything is inflated.
        mAuxManager = AuxManager.getInstance(this);
        mDesiredLanguage = mAuxManager.getDesiredLanguage();
        applyLocale(new Locale(mDesiredLanguage));
        mUserProfileManager = new UserProfileManager(this);
        mUserProfile = UserProfile.getInstance();
        // Called last. A subclass that calls super.onCreate first therefore finds every field set
        // and the locale applied.
        super.onCreate(savedInstanceState);
    }

    private void applyLocale(Locale locale) {
        // Copies the current configuration, so only the locale changes.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Called by the language spinner with the chosen locale and its position. The language that
     * is already in use changes nothing; another one is saved and the screen is recreated in it.
     */
    public void changeLanguage(Locale locale, int position) {
        // Compares only the language code, ignoring case, so choosing "EN" while "en" is in use
        // does nothing.
        if (locale.getLanguage().equalsIgnoreCase(mDesiredLanguage)) {
            return;
        }
        mAuxManager.saveDesiredLanguage(locale.getLanguage());
        // recreate runs onCreate again, which reads the language saved just above.
        recreate();
    }

    /**
     * Shows these views one below the other as the screen's content.
     */
    protected void setContentColumn(View... views) {
        // A new layout is built on each call, and it replaces the whole content.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (View view : views) {
            layout.addView(view);
        }
        setContentView(layout);
    }
}

/*
 * Reads and writes app-wide settings in one private preferences file that every user of the device
 * shares. getInstance hands out one object per application context. The API host falls back to a
 * built-in default until saveApiHost stores one, the device key is created on first read, and the
 * language comes from the saved choice or else the device locale. getLocalizedString picks among
 * per-language texts by that language.
 */
package com.dranomex.leader.thexpo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * App-wide settings kept in shared preferences: the API host, the chosen language and the device
 * key.
 */
public class AuxManager {
    private static final String PREFS = "aux_manager";
    private static final String KEY_API_HOST = "api_host";
    private static final String KEY_LANGUAGE = "desired_language";
    private static final String KEY_DEVICE_KEY = "device_key";
    /**
     * Returned whenever no host has been saved.
     */
    private static final String DEFAULT_API_HOST = "https://api.vendor.example";

    /**
     * Only the language part of each locale is compared when choosing a default.
     */
    private static final List<Locale> SUPPORTED_LOCALES = Arrays.asList(
            new Locale("en"), new Locale("ru"), new Locale("de"),
            new Locale("fr"), new Locale("tr"), new Locale("zh"));

    private static AuxManager sInstance;
    private final Context mAppContext;
    private final SharedPreferences mPrefs;

    private AuxManager(Context appContext) {
        mAppContext = appContext;
        mPrefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One instance for the application; a new application (process) gets a new one.
     */
    public static synchronized AuxManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context, e.g. a fresh test application, replaces the instance,
        // so its preferences come from the new context.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new AuxManager(appContext);
        }
        return sInstance;
    }

    public String getApiHost() {
        return mPrefs.getString(KEY_API_HOST, DEFAULT_API_HOST);
    }

    public void saveApiHost(String host) {
        mPrefs.edit().putString(KEY_API_HOST, host).commit();
    }

    /**
     * True once a host has been saved in place of the default one.
     */
    public boolean isServerOverride() {
        // True even if the saved host equals the default.
        return mPrefs.contains(KEY_API_HOST);
    }

    /**
     * A random key made on first use and kept, so the server sees the same device every time.
     */
    public String getDeviceKey() {
        String key = mPrefs.getString(KEY_DEVICE_KEY, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            // commit is synchronous, so the key is on disk before it is returned.
            mPrefs.edit().putString(KEY_DEVICE_KEY, key).commit();
        }
        return key;
    }

    /**
     * The saved language, else the device's when it is supported, else English.
     */
    public String getDesiredLanguage() {
        String language = mPrefs.getString(KEY_LANGUAGE, null);
        if (language != null) {
            return language;
        }
        for (Locale locale : SUPPORTED_LOCALES) {
            // E.g. a device set to German gives "de", while one set to Spanish gives "en", since
            // es is not in the list.
            if (locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
                return locale.getLanguage();
            }
        }
        return "en";
    }

    public void saveDesiredLanguage(String language) {
        mPrefs.edit().putString(KEY_LANGUAGE, language).commit();
    }

    public List<Locale> getSupportedLocales() {
        return SUPPORTED_LOCALES;
    }

    /**
     * Russian text for Russian, Spanish for Spanish, English for every other language.
     */
    public String getLocalizedString(String ru, String en, String es) {
        // Read on every call, so a saved change takes effect at once; with no saved choice, a
        // Spanish device gets "en" and therefore the English text.
        String language = getDesiredLanguage();
        if ("ru".equalsIgnoreCase(language)) {
            return ru;
        }
        if ("es".equalsIgnoreCase(language)) {
            return es;
        }
        return en;
    }
}

/*
 * Stores and reads string values by key in the app's default SharedPreferences; a missing key
 * reads back as an empty string.
 */
package com.torsaro.instasave.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {

    private SharedPreferences preferences;
    private String defaultValue = "";

    public Preference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public String getValue(String key) {
        return preferences.getString(key, defaultValue);
    }

    public void putValue(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

}

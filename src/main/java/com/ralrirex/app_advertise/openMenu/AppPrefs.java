/*
 * Reads and writes one boolean in a private preference file named app_prefs.
 */
package com.ralrirex.app_advertise.openMenu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: whether the user has rated the app.
 */
public class AppPrefs {
    private static final String KEY_RATED = "rated";
    private SharedPreferences preferences;

    public AppPrefs(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean isRated() {
        return preferences.getBoolean(KEY_RATED, false);
    }

    public void setRated(boolean rated) {
        // apply saves in the background, but isRated on the same file sees the new value at once.
        preferences.edit().putBoolean(KEY_RATED, rated).apply();
    }
}

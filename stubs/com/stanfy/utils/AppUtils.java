/*
 * Stand-in for Stanfy enroscar's com.stanfy.utils.AppUtils: a small replacement written for this
 * project, with only getPreferences.
 */
package com.stanfy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Application helpers.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The app's shared preferences (the default ones of the package). Looked up on every call, not
     * cached.
     */
    @SuppressWarnings("deprecation")
    public static SharedPreferences getPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}

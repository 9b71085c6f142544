package com.velsavan.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides private SharedPreferences instances by name.
 */
public class SharedPreferencesProvider {
    private static final String TAG = "tortanix";

    public SharedPreferencesProvider() {
    }

    /**
     * @param name SharedPreferences name
     * @return SharedPreferences
     */
    public SharedPreferences getPreferences(String name, Context context) {
        // MODE_PRIVATE restricts the file to this app; the same name returns the same preferences
        // file.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

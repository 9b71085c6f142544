package com.zenjoy.libzensdkjs;

import android.app.Activity;

/**
 * The JS system service of the game; it keeps the activity the game runs in.
 */
public class JSZenSystemService {
    private static Activity activity;

    /**
     * Keeps the last activity passed; each call replaces the one before.
     */
    public static void init(Activity activity) {
        JSZenSystemService.activity = activity;
    }
}

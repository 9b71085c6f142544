/*
 * Writes error logs through Log.e unless tag or text is null or AdManager.isProduction() returns
 * true.
 */
package com.velsavan.ad.common;

import android.util.Log;

import com.velsavan.ad.AdManager;

public class LogTool extends com.velsavan.core.LogTool {
    public static void e(String tag, String text) {
        if (tag == null || text == null || AdManager.isProduction()) {
            return;
        }
        Log.e(tag, text);
    }
}

/*
 * Checks for a screen notch (cutout) and its height through ImmersionBar's NotchUtils, and opens
 * ZenCoreNotchActivity; a null activity passed to either check is logged and answered with false
 * or 0 instead of reaching the library.
 */
package com.velsavan.core;

import android.app.Activity;
import android.content.Intent;

import com.gyf.immersionbar.NotchUtils;
import com.velsavan.core.ui.ZenCoreNotchActivity;

public class NotchTool {
    public static boolean hasNotchScreen (final Activity activity) {
        if (activity == null) {
            LogTool.e("Try to detect hasNotchScreen failed with empty activity.");

            return false;
        }

        return NotchUtils.hasNotchScreen(activity);
    }

    public static int getNotchHeight (final Activity activity) {
        if (activity == null) {
            LogTool.e("Try to getNotchHeight failed with empty activity.");

            return 0;
        }

        return NotchUtils.getNotchHeight(activity);
    }

    /**
     * The launch is posted through runOnUiThread, so this may be called from any thread, but
     * unlike the two checks above it has no null guard and needs a non-null activity.
     */
    public static void showNotrhActivity (Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ZenCoreNotchActivity.class);
                activity.startActivity(intent);
            }
        });
    }
}

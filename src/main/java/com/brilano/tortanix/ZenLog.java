package com.brilano.tortanix;

import android.util.Log;

/**
 * The game SDK's logger.
 */
public class ZenLog {
    public static void print(String tag, String msg) {
        // Every message is logged at debug level.
        Log.d(tag, msg);
    }
}

// Stand-in for SafeDK's logger: SafeDK is build-time instrumentation with no public artifact. Logs the call.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}

// Stand-in for SafeDK's touch detection: SafeDK is build-time instrumentation with no public artifact. Logs the call.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.d("SafeDK", "activityOnTouch " + sdkPackage + " " + (event == null ? null : MotionEvent.actionToString(event.getActionMasked())));
    }
}

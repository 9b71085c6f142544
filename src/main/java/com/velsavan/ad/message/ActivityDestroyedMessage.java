/*
 * Event message carrying one activity reported as destroyed, fixed at construction and read back.
 */
package com.velsavan.ad.message;

import android.app.Activity;

public class ActivityDestroyedMessage {
    private final Activity activity;

    public ActivityDestroyedMessage(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}

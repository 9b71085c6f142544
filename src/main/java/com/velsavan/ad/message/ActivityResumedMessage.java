/*
 * Event message carrying one activity reported as resumed, fixed at construction and read back.
 */
package com.velsavan.ad.message;

import android.app.Activity;

public class ActivityResumedMessage {
    private final Activity activity;

    public ActivityResumedMessage(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}

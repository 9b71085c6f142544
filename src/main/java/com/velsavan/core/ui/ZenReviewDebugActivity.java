/*
 * Debug screen that shows a fixed layout.
 */
package com.velsavan.core.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velsavan.core.R;

public class ZenReviewDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zen_review_debug);
    }

    /**
     * The View parameter gives it a click-handler signature; it only closes the activity.
     */
    public void triggerReview(View view) {
        finish();
    }
}

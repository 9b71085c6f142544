/*
 * Activity that only inflates the activity_zen_core_debug layout as its content; any behavior
 * comes from that layout.
 */
package com.velsavan.core.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavan.core.R;

/**
 * Shows the core debug layout.
 */
public class ZenCoreDebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zen_core_debug);
    }
}

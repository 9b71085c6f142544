/*
 * Shows the test-device screen by setting its layout, with no further behaviour of its own.
 */
package com.velsavan.ad.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velsavan.ad.R;

public class ZenAdTestDeviceActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_zen_ad_test_device);
  }
}

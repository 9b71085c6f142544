/*
 * Main Cocos2d-x game activity that ties lifecycle events to the ZenApp singleton. It registers
 * with the default EventBus and calls ZenApp's init in onCreate, forwards new intents and activity
 * results to ZenApp, and unregisters from the bus in onDestroy. Each touch is reported to the
 * SafeDK touch detector before normal dispatch.
 */
package com.tortanix.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.velsavan.ad.adapter.applovin.ApplovinSdkInitialized;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.brilano.tortanix.ZenCocos2dxActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZenGameActivity extends ZenCocos2dxActivity {
    private static final String TAG = "ZenGameActivity";
    private boolean isFirstLaunch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        ZenApp.INSTANCE.initOnMainActivityCreated(this);
        isFirstLaunch = true;
        LogTool.d(TAG, "ZenGameActivity.onCreate, ZenApp.INSTANCE.initOnMainActivityCreated." + this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate, so the bus drops its reference to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on an EventBus background thread, not the UI thread, when ApplovinSdkInitialized
     * is posted; it only logs.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onALSdkInitialized(ApplovinSdkInitialized event){
        LogTool.d(TAG, "ZenGameActivity.onALSdkInitialized.");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZenApp.INSTANCE.onNewIntent(this, intent);
        LogTool.d(TAG, "ZenGameActivity.onNewIntent, ZenApp.INSTANCE.onNewIntent." + this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZenApp.INSTANCE.onActivityResult(requestCode, resultCode, data);
        LogTool.d(TAG, "ZenGameActivity.onActivityResult, ZenApp.INSTANCE.onActivityResult." + this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The touch is reported first and then dispatched normally, so the returned value is
        // unchanged.
        DetectTouchUtils.activityOnTouch("org.coco2dx", motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }
}

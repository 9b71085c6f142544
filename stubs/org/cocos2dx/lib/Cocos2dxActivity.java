// Stand-in for the cocos2d-x engine's activity (an engine is not rebuilt): only the members the game's
// code uses. It loads the game's native library (a C stand-in, stubs/native) as the engine does, shows a
// plain view where the GL surface would render, and runs GL-thread work on a Looper thread of its own.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Cocos2dxActivity sContext = null;

    protected FrameLayout mFrameLayout = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView = null;
    private boolean hasFocus = false;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        loadNativeLibraries();
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    /** The library named by meta-data "android.app.lib_name", as the engine loads it. */
    private void loadNativeLibraries() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getIntent().getComponent(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData != null ? info.metaData : getApplicationInfo().metaData;
            Cocos2dxHelper.loadLibrary(meta.getString("android.app.lib_name"));
        } catch (Exception e) {
            Log.e(TAG, "loadNativeLibraries: " + e);
        }
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        return view;
    }

    /**
     * Runs on a Looper thread here; the engine queues it to the GL surface view's render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        hasFocus = focus;
    }

    protected boolean isHasFocus() {
        return hasFocus;
    }

    /** Called by Cocos2dxHelper.terminateProcess before the game ends. */
    public void beforeProcessTerminate() {
    }
}

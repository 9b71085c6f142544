/*
 * Forwards one ad type's opened, closed and open-failed events to the game's JavaScript. It builds
 * a global function name from the type and the event, and runs it on the GL thread.
 */
package com.tortanix.connect;

import com.brilano.tortanix.TortaNix;
import com.velsavan.ad.AdListener;
import com.velsavan.ad.common.LogTool;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Passes one ad type's open, close and failure to the game's JS (onZenAd3<type>Opened, ...Closed,
 * ...OpenFailed), on the GL thread.
 */
public class AdListenerToClientConnnector implements AdListener {
    private static final String TAG = "ZAPP";
    private final String typeName;

    public AdListenerToClientConnnector(String typeName) {
        this.typeName = typeName;
    }

    private void callClient(String event, final String... args) {
        // For example, typeName Interstitial and event Closed give onZenAd3InterstitialClosed.
        final String function = "onZenAd3" + typeName + event;
        // The JavaScript call is queued on the GL thread, not made on the thread that delivered
        // the ad event.
        TortaNix.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder params = new StringBuilder();
                    for (String arg : args) {
                        // Each argument becomes a quoted JS string literal with commas between
                        // them. For example, (s1, p, true) becomes "s1", "p", "true".
                        params.append(params.length() == 0 ? "" : ", ").append(JSONObject.quote(arg));
                    }
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("if (%1$s) %1$s(%2$s); else cc.log(\"JS callback failed because %1$s does not exist\");", function, params));
                } catch (Exception e) {
                    LogTool.e(TAG, "Exception in AdListenerToClientConnnector " + function + ": " + e.toString());
                }
            }
        });
    }

    @Override
    public void onAdOpened(String slot, String customParams) {
        callClient("Opened", slot, customParams);
    }

    @Override
    public void onAdClosed(String slot, String customParams, boolean isAdCompleted) {
        // isAdCompleted reaches JavaScript as the string "true" or "false", not as a boolean.
        callClient("Closed", slot, customParams, String.valueOf(isAdCompleted));
    }

    @Override
    public void onAdOpenFailed(String slot, String customParams) {
        callClient("OpenFailed", slot, customParams);
    }
}

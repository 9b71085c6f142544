/*
 * Template for loading a config in the background. loadConfig submits a task to ZenApp's executor
 * that calls the subclass's getResponseFromServer, then handleJsonResponse, and reports the
 * outcome through the listener on the executor thread. When a reply exists but fails validation,
 * the listener still gets the parsed JSON with success false and the reason. When there is no
 * reply or something throws, it gets null.
 */
package com.velsavan.core.config.loader;

import com.google.gson.JsonObject;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;

import java.util.concurrent.ExecutorService;

public abstract class ZenConfigLoaderBase {
    private static final String TAG = "tortanix ZenConfigLoaderBase->";

    public interface OnConfigLoadedListener {
        void onConfigLoaded(boolean success, JsonObject configJson, String errorReason);
    }

    /**
     * Defaults to invalid with an empty reason, so subclasses set isValid only once their checks
     * pass. As an inner class, it is created through a loader instance.
     */
    public class CheckResult {
        public boolean isValid;
        public String reason = "";
    }

    /**
     * @param onConfigLoadedListener  保证listener不为空
     */
    public void loadConfig(JsonObject parameters, OnConfigLoadedListener onConfigLoadedListener) {
        ExecutorService executorService = ZenApp.INSTANCE.getExecutorService();
        // Without an executor, the failure is reported synchronously on the caller's thread rather
        // than later on a worker thread.
        if (executorService == null) {
            if (onConfigLoadedListener != null) {
                onConfigLoadedListener.onConfigLoaded(false, null,
                        "Can not get valid ExecutorService, ZenApp is not properly initialized.");
            }
            return;
        }
        executorService.submit(() -> {
            try {
                JsonObject responseObj = getResponseFromServer(parameters);
                if (responseObj == null) {
                    LogTool.e(TAG,"Failed to get response from server with params : " + parameters);
                    onConfigLoadedListener.onConfigLoaded(false, null, "invalid response");
                    return;
                }

                CheckResult result = handleJsonResponse(responseObj);
                // The parsed reply is passed even when isValid is false, so listeners must check
                // success before using configJson.
                onConfigLoadedListener.onConfigLoaded(result.isValid, responseObj, result.reason);
            } catch (Exception e) {
                LogTool.e(TAG, e.getLocalizedMessage());
                if (onConfigLoadedListener != null) {
                    onConfigLoadedListener.onConfigLoaded(false, null, e.getLocalizedMessage());
                }
            }
        });
    }

    protected abstract JsonObject getResponseFromServer(JsonObject parameters);

    protected abstract CheckResult handleJsonResponse(JsonObject responseObj);
}

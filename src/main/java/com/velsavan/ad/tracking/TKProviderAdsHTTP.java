/*
 * Tracking provider named "adsHTTP". It wraps each event's params in a JSON body together with the
 * app's package name, platform "android" and the SDK version, then posts it asynchronously to the
 * ad BI URL from ZenApp's server info. The HTTP result is only logged.
 */
package com.velsavan.ad.tracking;

import com.google.gson.JsonObject;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.network.HTTPCallback;
import com.velsavan.core.network.HTTPResult;
import com.velsavan.core.network.ZenHTTP;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.model.po.TKEventRecorderModel;

/**
 * The ad module's tracking provider "adsHTTP": posts each ad event as JSON to the ads BI server
 * that ZenApp's serverInfo names.
 */
public class TKProviderAdsHTTP extends TKProvider {
    private static final String TAG = "tortanix TKProviderAdsHTTP->";

    @Override
    public String getProviderName() {
        return "adsHTTP";
    }

    @Override
    public boolean trackEvent(TKEventRecorderModel recorder, String eventName, JsonObject params) {
        JsonObject body = new JsonObject();
        body.addProperty("event", eventName);
        // The appId field carries the application's package name.
        body.addProperty("appId", ZenApp.INSTANCE.getApplication().getPackageName());
        body.addProperty("platform", "android");
        body.addProperty("sdkVersion", ZenApp.getSdkVersion());
        // The event's own params are nested under "params" rather than merged into the body.
        body.add("params", params);
        String url = ZenApp.INSTANCE.getServerInfo().getAdBiConfigServerUrl();
        // The post runs asynchronously, and both callbacks only log, so a failed post is not
        // retried here.
        ZenHTTP.INSTANCE.postJsonToUrl(body.toString(), url, new HTTPCallback() {
            @Override
            public void onHTTPFailure(Throwable err) {
                LogTool.e(TAG, "post " + eventName + " failed: " + err.getLocalizedMessage());
            }

            @Override
            public void onHTTPResponse(HTTPResult result) {
                LogTool.d(TAG, "post " + eventName + " answered " + result.getRespCode());
            }
        });
        // Returns true as soon as the post is handed to ZenHTTP, before any answer, so true does
        // not mean the server received the event.
        return true;
    }
}

/*
 * Registers the Google Ad Manager partner without creating any ad instances. Initialization
 * reports success at once, and both ad factories return null. The only real work is checking that
 * the host app's manifest declares the Ad Manager meta-data flag.
 */
package com.velsavan.ad.adapter.googleadmanager.partner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenModuleValidationResult;

public class PartnerInstanceGoogleAdManager extends PartnerInstance {



    @Override
    public String getPartnerName() {
        return "googleAdManager";
    }

    @Override
    public String getSDKVersion() {
        return "";
    }

    @Override
    public boolean initialize(Context context, AdPartner partner, OnInitializeListener listener) {
        // No SDK call is made here; the listener, if one is given, is told of success
        // synchronously before the method returns true.
        if ( null != listener ) listener.onInitialized(true);
        return true;
    }

    @Override
    public void validateModule(ZenModuleValidationResult validationResult) {
        try {
            PackageManager pm = getContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // ApplicationInfo.metaData is null when the manifest has no meta-data at all, and
            // Bundle.getBoolean yields false when the key is absent or not a boolean, so either
            // case adds the same issue.
            if (metaData == null || !metaData.getBoolean("com.google.android.gms.ads.AD_MANAGER_APP")) {
                validationResult.addIssue("Please add this to manifest.xml", "<meta-data android:name=\"com.google.android.gms.ads.AD_MANAGER_APP\" android:value=\"true\"/>");
            }
        } catch (Exception e) {
            // A failed lookup is only logged, and no issue is added to the result in that case.
            LogTool.e("check googleadmangaer config failed: " + e.getMessage());
        }

    }

    @Override
    public AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        return null;
    }

    @Override
    public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup adunitGroup) {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}

package com.tortanix.connect;

import android.app.Activity;

import com.velsavan.core.ConsentProgress;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenUserConsentProgressListener;

/**
 * The cocos game's static facade over the SDK: keeps the main activity and prompts the user consent
 * there.
 */
public class CocosWrapper {
    private static Activity mainActivity;
    /**
     * volatile ensures a read on another thread sees the latest value.
     */
    private static volatile boolean isUserConsentShowing = false;

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
        // The consent dialog reports Prompted when it shows and Done when it is dismissed.
        ZenApp.INSTANCE.getUserConsent().promptUserConsentImmediately(activity, new ZenUserConsentProgressListener() {
            @Override
            public void onUserConsentProgress(int consentProgress) {
                // Any other progress value leaves the flag unchanged.
                if (consentProgress == ConsentProgress.ConsentPrivacyPrompted.getValue()) {
                    isUserConsentShowing = true;
                } else if (consentProgress == ConsentProgress.ConsentDone.getValue()) {
                    isUserConsentShowing = false;
                }
            }
        });
    }

    public static boolean isIsUserConsentShowing() {
        return isUserConsentShowing;
    }
}

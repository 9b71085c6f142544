/*
 * String keys for the tracking code: event names, parameter names for those events, provider
 * identifiers, a preferences name and version strings. Code that records or compares events uses
 * the string values, so renaming a value changes the data, while renaming a constant does not.
 */
package com.velsavan.tracking;

public class TKConstants
{
    public static final String LOG_TAG = "tortanix";
    /**
     * A config tag string that is separate from VERSION below.
     */
    public static final String TK_CONFIG_TAG = "zenjoy-tracking-3.0";

    /**
     * Rewarded-video and interstitial play event names, written in a dash-separated style unlike
     * the ztk_ ad events below.
     */
    public static final String ZENTRACKING_EVENT_STANDARD_AD_RV_PLAY = "Ads-Play-RV";
    public static final String ZENTRACKING_EVENT_STANDARD_AD_IV_PLAY = "Ads-Play-Inter";

    public static final String ZENTRACKING_EVENT_STANDARD_AD_IMPRESSION = "ztk_ad_impression";
    public static final String ZENTRACKING_EVENT_STANDARD_AD_CLICK = "ztk_ad_click";

    /**
     * Parameter keys for the ad events: the ad type and the revenue amount.
     */
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_ADTYPE = "adType";
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_REVENUE = "revenue";


    /**
     * Standard gameplay and purchase event names, all lowercase snake_case.
     */
    public static final String ZENTRACKING_EVENT_STANDARD_COMPLETE_REGISTRATION = "complete_registration";
    public static final String ZENTRACKING_EVENT_STANDARD_UNLOCK_ACHIEVEMENT = "unlock_achievement";
    public static final String ZENTRACKING_EVENT_STANDARD_LEVEL_ACHIEVED = "level_achieved";
    public static final String ZENTRACKING_EVENT_STANDARD_TUTORIAL_COMPLETE = "tutorial_complete";
    public static final String ZENTRACKING_EVENT_STANDARD_TUTORIAL_BEGIN = "tutorial_begin";
    public static final String ZENTRACKING_EVENT_STANDARD_VIRTUAL_CURRENCY = "spend_virtual_currency";
    public static final String ZENTRACKING_EVENT_STANDARD_LEVEL_END = "level_end";
    public static final String ZENTRACKING_EVENT_STANDARD_PURCHASE = "purchase";

    /**
     * Parameter keys for the standard events; unlike the event names, these are camelCase.
     */
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_VALUE = "value";
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_ITEM_NAME = "itemName";
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_CURRENCY = "currency";
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_REGISTRATION_METHOD = "registrationMethod";
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_SUCCESS = "success";
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_ACHIEVEMENTID = "achievementId";
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_CONTENTID = "contentId";
    public static final String ZENTRACKING_EVENT_STANDARD_PARAM_LEVEL = "level";

    /**
     * Identifiers for each tracking provider; the two HTTP variants are distinct values, sdkHTTP
     * and clientHTTP.
     */
    public static final String ZENTRACKING_PROVIDER_FIREBASE = "firebase";
    public static final String ZENTRACKING_PROVIDER_FACEBOOK = "facebook";
    public static final String ZENTRACKING_PROVIDER_BYTEBREW = "bytebrew";
    public static final String ZENTRACKING_PROVIDER_ADJUST = "adjust";
    public static final String ZENTRACKING_PROVIDER_SDK_HTTP = "sdkHTTP";
    public static final String ZENTRACKING_PROVIDER_GRPC = "grpc";
    public static final String ZENTRACKING_PROVIDER_CLIENTHTTP = "clientHTTP";

    /**
     * Name of the preferences store for the tracking data.
     */
    public static final String ZENTRACKING_PREF = "ztk_pref";
    public static final String VERSION = "0.1.0";
}

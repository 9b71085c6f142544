/*
 * Holds shared constants for the ad layer: timing values in milliseconds, keys for locally stored
 * config and versions, the log tag, ad type and partner identifier strings, and lifecycle event
 * suffixes. Adapters compare partner strings against Adunit.partner; for example, the Vungle
 * adapter builds instances only when the unit's partner equals AD_PARTNER_VUNGLE. getAllAdTypes
 * returns the five ad type strings as a fixed-size list.
 */
package com.velsavan.ad.common;

import java.util.Arrays;
import java.util.List;

/**
 * Ad values definitions.
 */
public class AdConstant {
    /**
     * SDK auto bid interval, milliseconds
     */
    public static final long AD_BID_INTERVAL = 60000;

    /**
     * SDK bid timeout, milliseconds
     */
    public static final long AD_BID_TIMEOUT = 10000;

    /**
     * SDK cache ad instance interval, milliseconds
     */
    public static final long AD_CACHE_INTERVAL = 60000;

    /**
     * SDK cache banner interval, milliseconds
     */
    public static final long AD_BANNER_CACHE_INTERVAL = 1 * 60000;

    /**
     * SDK ad validity period default, milliseconds
     */
    public static final long AD_VALIDITY_PERIOD_DEFAULT = 3600000;

    /**
     * SDK config file version
     */
    public static final long AD_CONFIG_VERSION = 1;

    /**
     * SDK config file version tag
     */
    public static final String AD_CONFIG_TAG = "zenjoy-ads-3.0";

    /**
     * These are the keys under which the stored config, app version and SDK version are kept.
     * Renaming one leaves any value saved under the old key unread.
     */
    public static final String AD_KEY_LOCALSTOREDCONFIG = "com.zenad.store.config";
    public static final String AD_KEY_LOCALSTOREDAPPVERSION = "com.zenad.store.appversion";
    public static final String AD_KEY_LOCALSTOREDSDKVERSION = "com.zenad.store.sdkversion";
    public static final String AD_KEY_NEEDCHECKGOOGLEAGEPOLICY = "com.zenad.store.needcheckgoogleagepolicy";

    /**
     * Every LogTool.e call shown in the adapters passes this tag, so their error logs share one
     * filterable name.
     */
    public static final String TAG = "tortanix";

    /**
     * Default placement slot.
     */
    public static String AD_PLACEMENT_SLOT_DEFAULT = "default";

    /**
     * Ad type strings.
     */
    public static final String AD_TYPE_APP_OPEN = "appOpen";
    /**
     * getAllAdTypes returns each of these five type strings, so a new type must also be added
     * there to be listed.
     */
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";
    public static final String AD_TYPE_REWARDED_VIDEO = "rewardedVideo";
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_NATIVE = "native";

    public static final String ZAD_IGNORE_NEW_USER_PROTECT = "_ignore_new_user_protect";
    public static final String ZAD_LOCAL_SETTING = "zad_local_setting";
    public static final String ZAD_MAX_FIRST_INIT = "zad_max_first_init";

    /**
     * Ad partner names.
     */
    public static final String AD_PARTNER_DEFAULT = "default";
    /**
     * Partner identifiers are compared with Adunit.partner using equals, so case matters: "Vungle"
     * would not match AD_PARTNER_VUNGLE.
     */
    public static final String AD_PARTNER_ADMOB = "admob";
    public static final String AD_PARTNER_GOOGLE_AD_MANAGER = "googleAdManager";
    public static final String AD_PARTNER_APPLOVIN = "applovin";
    public static final String AD_PARTNER_APPLOVIN_MAX = "applovinMax";
    public static final String AD_PARTNER_IRON_SOURCE = "ironSource";
    public static final String AD_PARTNER_FACEBOOK = "facebook";
    public static final String AD_PARTNER_MINTEGRAL = "mintegral";
    public static final String AD_PARTNER_BIDDING20 = "facebookbidding20";
    public static final String AD_PARTNER_UNITY = "unity";
    public static final String AD_PARTNER_ADCOLONY = "adcolony";
    public static final String AD_PARTNER_BYTEDANCE = "bytedance";
    public static final String AD_PARTNER_BYTEDANCE_EXPRESS = "bytedanceExpress";
    public static final String AD_PARTNER_AMAZON = "amazon";
    public static final String AD_PARTNER_VERVE = "verve";
    public static final String AD_PARTNER_VERIZON = "verizon";
    public static final String AD_PARTNER_INMOBI = "inmobi";
    public static final String AD_PARTNER_SMAATO = "smaato";
    /**
     * PartnerInstanceVungle.getPartnerName returns this value, and its create methods check it
     * before building ad instances.
     */
    public static final String AD_PARTNER_VUNGLE = "vungle";
    public static final String AD_PARTNER_FYBER = "fyber";
    public static final String AD_PARTNER_CHARTBOOST = "chartboost";
    public static final String AD_PARTNER_HELIUM = "helium";
    public static final String AD_PARTNER_ZENDEBUG = "zendebug";

    /**
     * Ad life cycle event suffixes.
     */
    public static final String AD_LIFE_CYCLE_SHOW = "_show";
    /**
     * Like AD_LIFE_CYCLE_SHOW above, each suffix begins with an underscore, so one appended to a
     * base string such as "interstitial" yields "interstitial_closed".
     */
    public static final String AD_LIFE_CYCLE_CLOSED = "_closed";
    public static final String AD_LIFE_CYCLE_OPENED = "_opened";
    public static final String AD_LIFE_CYCLE_CLICKED = "_clicked";
    public static final String AD_LIFE_CYCLE_OPEN_FAILED = "_open_failed";
    public static final String AD_LIFE_CYCLE_REWARDED = "_rewarded";
    public static final String AD_LIFE_CYCLE_REVENUE_PAID = "_revenue_paid";

    /**
     * Get all supported ad types.
     *
     * @return list of supported ad types.
     */
    public static List<String> getAllAdTypes() {
        // Arrays.asList builds a fixed-size list from a new array on each call, so add or remove
        // throws UnsupportedOperationException. The order is banner, app open, native,
        // interstitial, rewarded video, which differs from the declaration order.
        return Arrays.asList(
                AD_TYPE_BANNER,
                AD_TYPE_APP_OPEN,
                AD_TYPE_NATIVE,
                AD_TYPE_INTERSTITIAL,
                AD_TYPE_REWARDED_VIDEO);
    }
}

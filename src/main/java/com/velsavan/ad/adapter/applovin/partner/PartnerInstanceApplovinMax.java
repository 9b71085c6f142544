/*
 * Connects AppLovin MAX to the partner framework: it builds MAX app-open, interstitial, rewarded
 * and banner instances, and it applies "new user protection" targeting. initialize opens a private
 * preferences store. For each ad type, it decides from stored show counts, a per-type start time
 * and the ad category's thresholds whether the user still counts as new. If so, it turns the
 * category's configured keyword into a MaxSegment and adds that segment to the shared AppLovin
 * init configuration builder. Debug views and the mediated-network list are delegated to the
 * "applovin" partner runtime and its SDK. initialize must run before any method that reads
 * sharedPreferences.
 */
package com.velsavan.ad.adapter.applovin.partner;

import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinSdk;
import com.google.gson.JsonObject;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.adapter.applovin.max.ApplovinMaxAppOpenInstance;
import com.velsavan.ad.adapter.applovin.max.ApplovinMaxBannerInstance;
import com.velsavan.ad.adapter.applovin.max.ApplovinMaxInterInstance;
import com.velsavan.ad.adapter.applovin.max.ApplovinMaxRVInstance;
import com.velsavan.ad.manager.AdConfigManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.MediationProvider;
import com.velsavan.ad.model.po.AdCategory;
import com.velsavan.ad.model.po.AdPartner;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.core.LogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerInstanceApplovinMax extends PartnerInstance implements MediationProvider {

	/**
	 * Each constant holds a keyword string in "phase:..." form.
	 */
	public enum TargetingKeyword {
		InterstitialNewUser("phase:iv_newuser"),
		RewardedVideoNewUser("phase:rv_newuser"),
		AppOpenNewUser("phase:ao_newuser");

        private final String keyword;

		TargetingKeyword(String keyword) {
			this.keyword = keyword;
		}
	}

	/**
	 * Opened in initialize. It stores per-type show counts, start times and ignore flags, plus the
	 * first-init time.
	 */
	private SharedPreferences sharedPreferences;
	private static final String TAG = "tortanix";
	/**
	 * Seconds since the epoch of the first completed initialize, read from preferences. A value of
	 * 0 means this is the first initialization on the device.
	 */
	private long firstInitTime;

	/**
	 * Built from the first enabled segment; later segments are appended to its segment list.
	 */
	private MaxSegmentCollection maxSegmentCollection;
	/**
	 * Ad type mapped to the segment computed during initialization. setNewUserProtectEnabled reads
	 * it.
	 */
	private final Map<String, MaxSegment> typeToKeyWordMap = new HashMap<>();
	/**
	 * The last enabled flag set for each ad type.
	 */
	private final HashMap<String, Boolean> userProtectStatusMap = new HashMap<>();

	@Override
	public String getPartnerName() { return "applovinMax"; }

	@Override
	public String getSDKVersion() { return AppLovinSdk.VERSION; }

	@Override
	public float getAdaptiveBannerHeight() {
		// Stays 0 if there is no activity or the size lookup throws.
		int height = 0;
		try {
			height = MaxAdFormat.BANNER.getAdaptiveSize(AdManager.getInstance().getActivity()).getHeight();
		} catch (Exception ignored) {
		}
		return height;
	}

	@Override
	public void setNewUserProtectEnabled(String adType, boolean enabled) {
		// Records the flag for every non-null type. The segment is applied only when enabling a
		// type whose segment was computed earlier.
		if (null == adType) {
			LogTool.i(TAG, "setNewUserProtectEnabled: ad type is null");
			return;
		}

		LogTool.i(TAG, "setNewUserProtectEnabled: " + adType + " " + enabled);
		userProtectStatusMap.put(adType, enabled);
		if (!enabled) {
			LogTool.i(TAG, "setNewUserProtectEnabled: " + adType + " error: not enable");
			return;
		}

		MaxSegment maxSegment = typeToKeyWordMap.get(adType);
		if (null == maxSegment) {
			LogTool.i(TAG, "setNewUserProtectEnabled: " + adType + " error: segment is null");
			return;
		}

		// Called when the shared builder is still null, because the segment is applied through
		// that builder below.
		if (PartnerInstanceApplovin.initConfigBuilder == null) {
			PartnerInstanceApplovin.getALSdk();
		}

		if (null == maxSegmentCollection) {
			maxSegmentCollection = MaxSegmentCollection.builder().addSegment(maxSegment).build();
		} else {
			maxSegmentCollection.getSegments().add(maxSegment);
			LogTool.i(TAG, "maxSegmentCollection segments: " + maxSegmentCollection.getSegments());
		}
		// Only the setter's effect on the shared builder is kept; the built result is discarded.
		PartnerInstanceApplovin.initConfigBuilder.setSegmentCollection(maxSegmentCollection).build();
		LogTool.i(TAG, "setNewUserProtectEnabled with segment: " + maxSegment);
	}

	@Override
	public boolean hasDebugView() {
		// Both debug-view methods forward to the "applovin" partner runtime.
		return AdManager.getInstance().getPartnerManager().getPartnerRuntime("applovin").hasDebugView();
	}

	@Override
	public void showDebugView() {
		AdManager.getInstance().getPartnerManager().getPartnerRuntime("applovin").showDebugView();
	}

	/**
	 * Parses "type:value" as two integers. For example, "3:1" becomes segment key 3 with the
	 * values [1], and any parts after the second are ignored. Returns null for a null or empty
	 * keyword, fewer than two parts, or a non-integer part.
	 */
	private MaxSegment getMaxSegment(final String keyword) {
		if (keyword != null && !keyword.isEmpty()) {
			String[] split = keyword.split(":");
			if (split.length >= 2) {
				try {
					int type = Integer.parseInt(split[0]);
					int value = Integer.parseInt(split[1]);
					return new MaxSegment(type, Collections.singletonList(value));
				} catch (NumberFormatException e) {
					LogTool.e("getMaxSegment error: " + e);
				}
			}
		}
		return null;
   }

	private void setNewUserProtectDay(final String adType, AdCategory adCategory) {
		// The per-type start time in seconds, where 0 means it has not been recorded yet.
		long beginTime = sharedPreferences.getLong(adType + "_beginTime", 0);
		long now = new Date().getTime() / 1000;
		int keepDay;
		// The first check stores the current time and counts as day 0.
		if (beginTime <= 0) {
			sharedPreferences.edit().putLong(adType + "_beginTime", now).apply();
			keepDay = 0;
		} else {
			// Whole days elapsed. For example, 190000 s since the start gives 2 days, which stays
			// below a newuserImpressionDay of 3, so the user still counts as new.
			keepDay = (int)((now - beginTime) / 86400);
		}

		if (keepDay < adCategory.newuserImpressionDay) {
			MaxSegment maxSegment = getMaxSegment(adCategory.keywordsMap.get("newuserImpressionDay"));
			if (null != maxSegment) {
				typeToKeyWordMap.put(adType, maxSegment);
			}
		}
	}

	private void setNewUserProtectKeyword(final String adType) {
		AdCategory adCategory = AdConfigManager.getInstance().getAdCategoryByAdType(adType);
		// The count rule takes precedence: while the show count is below the threshold, the count
		// segment is used. Once the count is reached, the day rule applies if one is configured.
		if (adCategory.newuserImpressionCount > 0) {
			int showCount = sharedPreferences.getInt(adType + "_showCount", 0);

			// On the very first initialization, a type whose show count has already reached the
			// threshold is flagged, and initNewUserProtect skips it from then on.
			if (firstInitTime <= 0 && showCount >= adCategory.newuserImpressionCount) {
				LogTool.d("not new user for ad type: " + adType + ", and show count: " + showCount);
				sharedPreferences.edit().putBoolean(adType + "_ignore_new_user_protect", true).apply();
			} else {
				if (showCount < adCategory.newuserImpressionCount) {
					MaxSegment maxSegment = getMaxSegment(adCategory.keywordsMap.get("newuserImpressionCount"));
					if (null != maxSegment) {
						typeToKeyWordMap.put(adType, maxSegment);
					}
				} else if (adCategory.newuserImpressionDay > 0) {
					setNewUserProtectDay(adType, adCategory);
				}
			}
		} else if (adCategory.newuserImpressionDay > 0) {
			setNewUserProtectDay(adType, adCategory);
		}
	}

	private void initNewUserProtect(Context context, final String adType) {
		// Types flagged in preferences skip both computing and enabling a segment.
		boolean ignoreNewUserProtect = sharedPreferences.getBoolean(adType + "_ignore_new_user_protect", false);
		if (ignoreNewUserProtect) {
			LogTool.d("ignore new user protect for ad type: " + adType);
			return;
		}
		// The keyword must be computed first, because setNewUserProtectEnabled looks up the
		// segment that this call stores.
		setNewUserProtectKeyword(adType);
		setNewUserProtectEnabled(adType, true);
	}

	@Override
	public boolean initialize(Context context, AdPartner partner, OnInitializeListener listener) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("zad_local_setting", Context.MODE_PRIVATE);
		}
		// Read before the per-type loop so every type in this call sees whether this is the first
		// init. The new value is only saved afterward.
		firstInitTime = sharedPreferences.getLong("zad_max_first_init", 0);
		// With no partner or no listed types, the three default types are set up.
		if (partner == null || partner.adType == null) {
			// init for 3 type by default
			initNewUserProtect(context,"interstitial");
			initNewUserProtect(context,"rewardedVideo");
			initNewUserProtect(context,"appOpen");
		} else {
			for (String adType: partner.adType) {
				LogTool.d("begin init new user protect for ad type: " + adType);
				initNewUserProtect(context, adType);
			}
		}
		if (listener != null) {
			// The listener is told of success synchronously, before the first-init time is saved.
			listener.onInitialized(true);
		}
		if (firstInitTime <= 0) {
			long now = new Date().getTime() / 1000;
			sharedPreferences.edit().putLong("zad_max_first_init", now).apply();
			firstInitTime = now;
		}
		return true;
	}

	@Override
	public AdInstance createAppOpen(Adunit adunit, AdInstanceListener listener, AdunitGroup group) {
		// Each factory returns null unless both arguments are non-null and the ad unit's partner
		// is "applovinMax".
		if (adunit != null && listener != null && "applovinMax".equals(adunit.partner)) {
			return new ApplovinMaxAppOpenInstance(adunit, listener, group);
		}
		return null;
	}

	@Override
	public AdInstance createInterstitial(Adunit adunit, AdInstanceListener listener, AdunitGroup group) {
		if (adunit != null && listener != null && "applovinMax".equals(adunit.partner)) {
			return new ApplovinMaxInterInstance(adunit, listener, group);
		}
		return null;
	}

	@Override
	public AdInstance createRewardedVideo(Adunit adunit, AdInstanceListener listener, AdunitGroup group) {
		if (adunit != null && listener != null && "applovinMax".equals(adunit.partner)) {
			return new ApplovinMaxRVInstance(adunit, listener, group);
		}
		return null;
	}

	@Override
	public AdInstance createBanner(Adunit adunit, AdInstanceListener listener) {
		if (adunit != null && listener != null && "applovinMax".equals(adunit.partner)) {
			return new ApplovinMaxBannerInstance(adunit, listener);
		}
		return null;
	}

	//#region MediationProvider
	@Override
	public String getMediationName() {
		return "max";
	}

    @Override
	public List<JsonObject> getMediatedNetworksInfo(){
		// If the SDK call throws, the exception is logged and the networks collected so far
		// (possibly none) are returned.
		List<JsonObject> jsonObjectList = new ArrayList<>();
		try {
			for (MaxMediatedNetworkInfo network: PartnerInstanceApplovin.getALSdk().getAvailableMediatedNetworks()) {
				JsonObject networkJson = new JsonObject();
				networkJson.addProperty("name", network.getName());
				networkJson.addProperty("sdkVersion", network.getSdkVersion());
				networkJson.addProperty("adapterVersion", network.getAdapterVersion());
				jsonObjectList.add(networkJson);
			}
		} catch (Exception e) {
			LogTool.e(TAG, e.getLocalizedMessage());
		}
		return jsonObjectList;
	}

	@Override
	public MediationProvider getMediationProvider() {
		return this;
	}
	//#endregion

	@Override
	public boolean isSupportAdaptiveBanner() {
		return true;
	}
}

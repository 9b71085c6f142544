/*
 * Keeps the one banner placement and the one banner instance on screen, and tells the registered
 * listeners when a banner opens, fails to open or changes height. The enabled flag lives in the
 * given preferences under the key "banner"; setEnabled writes it and then runs init or hideBanner.
 * showBanner records the height mode and activity and sets shown, so a request made before init is
 * replayed by init once the placement exists. cache and showBanner call showTopBanner only while a
 * banner is wanted and none is on screen, so a second banner is never put over the current one.
 */
package com.velsavan.ad.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.velsavan.ad.AdBannerListener;
import com.velsavan.ad.AdListener;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.manager.banner.BannerHeightMode;
import com.velsavan.ad.model.bo.AdInstance;
import com.velsavan.ad.model.bo.BannerInstance;
import com.velsavan.ad.model.bo.Placement;
import com.velsavan.ad.model.po.AdCategory;
import com.velsavan.ad.partner.PartnerInstance;
import com.velsavan.core.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner type: one placement (the config's first banner placement). A banner asked for by
 * showBanner is put on screen as soon as its placement holds one, and kept there until hideBanner.
 */
public class AdBannerManager implements AdTypeManager {
    private static final String TAG = "tortanixBannerManager ->";

    private final SharedPreferences preferences;
    private final List<AdListener> adListeners = new ArrayList<>();
    private boolean enabled;
    private boolean initialized;
    /**
     * True from showBanner until hideBanner: a banner is wanted, whether or not one is on screen
     * yet.
     */
    private boolean shown;
    private Placement placement;
    /**
     * The banner on screen, or null; getBannerHeight and getEcpm read 0 while it is null.
     */
    private BannerInstance showingInstance;
    private Activity activity;
    private BannerHeightMode bannerHeightMode = BannerHeightMode.BannerStandardMode;
    /**
     * Last height sent to AdBannerListener listeners, starting at 0. Only a change is sent, and
     * hideBanner does not reset it, so showing a second banner of the same height sends nothing.
     */
    private int reportedHeight;

    public AdBannerManager(SharedPreferences preferences) {
        this.preferences = preferences;
        // A type never enabled in these preferences starts disabled.
        enabled = preferences.getBoolean(getAdType(), false);
    }

    /**
     * Returns false when disabled or already initialized, so a second call changes nothing, not
     * even the placement.
     */
    public boolean init(AdConfigManager configManager, long delay) {
        if (!enabled || initialized) {
            return false;
        }
        initialized = true;
        AdCategory category = configManager.getAdCategoryByAdType(getAdType());
        // Only the first banner placement is used; an empty list leaves placement null, and every
        // later showBanner then reports a failure.
        if (!category.placements.isEmpty()) {
            placement = Placement.create(getAdType(), category.placements.get(0));
        }
        // A banner asked for before init is shown now, or reported as failed without a placement.
        if (shown) {
            showBanner(bannerHeightMode.value, activity);
        }
        // Starts a load if the placement holds no ad; a replayed request is then put on screen by
        // a later cache call once the ad is in.
        cache();
        return true;
    }

    /**
     * Loads a banner when none is held, and shows it when one was asked for.
     */
    public void cache() {
        if (!enabled || placement == null) {
            return;
        }
        // A held ad is kept; only an empty placement starts a load.
        if (!placement.hasAd()) {
            placement.cache();
        }
        if (shown && showingInstance == null) {
            showTopBanner();
        }
    }

    public void showBanner(int adsSize, Activity activity) {
        // The mode is kept even when the show fails, and show() reuses its value for later
        // requests.
        bannerHeightMode = BannerHeightMode.valueFrom(adsSize);
        this.activity = activity;
        shown = true;
        // Before init (the type is enabled by the same call) the banner shows once it is loaded.
        if (initialized && placement == null) {
            // The request fails at once, but shown stays true until hideBanner.
            notifyAdShowFailed(AdConstant.AD_PLACEMENT_SLOT_DEFAULT, null, "no banner placement", null, activity);
            return;
        }
        // A banner already on screen is left as it is.
        if (placement != null && showingInstance == null) {
            showTopBanner();
        }
    }

    /**
     * Needs a non-null placement; both callers check it first.
     */
    private void showTopBanner() {
        AdInstance instance = placement.pickTopAdInstance();
        // A null or non-banner top instance fails the instanceof test, so a load is started
        // instead and cache shows the result later.
        if (!(instance instanceof BannerInstance)) {
            placement.cache();
            return;
        }
        BannerInstance banner = (BannerInstance) instance;
        banner.setActivity(activity);
        // Set first: the attach posted by show() reads the height through showingInstance.
        showingInstance = banner;
        if (!banner.show(placement.getSlot(), null, activity)) {
            // The instance was not ready or its showImpl failed; clearing it lets the next cache
            // try again.
            showingInstance = null;
            notifyAdShowFailed(placement.getSlot(), banner, "banner show failed", null, activity);
            return;
        }
        for (AdListener listener : adListeners) {
            listener.onAdOpened(placement.getSlot(), null);
        }
        // Non-zero now that showingInstance is set: in Banner42Mode this is 42, which differs from
        // the initial 0, so every AdBannerListener gets 42.
        int height = (int) getBannerHeight();
        if (height != reportedHeight) {
            reportedHeight = height;
            for (AdListener listener : adListeners) {
                if (listener instanceof AdBannerListener) {
                    ((AdBannerListener) listener).onAdHeightChanged(height);
                }
            }
        }
    }

    public void hideBanner() {
        shown = false;
        if (showingInstance != null) {
            // AdInstance.resetAdStatus clears isLoaded and isLoading of the hidden banner, so it
            // is not held as loaded afterwards.
            showingInstance.hide();
            showingInstance.resetAdStatus();
            showingInstance = null;
        }
    }

    /**
     * Acts only on the banner on screen; with none shown, neither refresh call does anything.
     */
    public void startAutoRefresh() {
        if (showingInstance != null) {
            showingInstance.startAutoRefresh();
        }
    }

    public void stopAutoRefresh() {
        if (showingInstance != null) {
            showingInstance.stopAutoRefresh();
        }
    }

    public boolean isShown() {
        return shown;
    }

    public Placement getPlacement() {
        return placement;
    }

    public BannerHeightMode getBannerHeightMode() {
        return bannerHeightMode;
    }

    public boolean isFullWidth() {
        return bannerHeightMode == BannerHeightMode.BannerAdaptiveMode;
    }

    /**
     * Height in dp that the mode asks for: 42, 50 (90 on a tablet wide screen), or the adaptive
     * partner's height.
     */
    public int getBannerAdSizeHeight() {
        if (bannerHeightMode == BannerHeightMode.Banner42Mode) {
            return BannerInstance.AD_BANNER_HEIGHT;
        }
        // Adaptive mode without a partner that supports it falls through to the width rule below.
        if (bannerHeightMode == BannerHeightMode.BannerAdaptiveMode) {
            PartnerInstance partner = AdManager.getInstance().getPartnerManager().getPartnerWithAdaptiveBannerSupported();
            if (partner != null) {
                return (int) partner.getAdaptiveBannerHeight();
            }
        }
        DisplayMetrics metrics = AdManager.getInstance().getContext().getResources().getDisplayMetrics();
        // Width in dp is pixels over density: a screen 1600 px wide at density 2 is 800 dp, and
        // gets the tablet height when that reaches the tablet width constant.
        return metrics.widthPixels / metrics.density >= BannerInstance.AD_BANNER_WIDTH_TABLET_LARGE
                ? BannerInstance.AD_BANNER_HEIGHT_TABLET : BannerInstance.AD_BANNER_HEIGHT_STANDARD;
    }

    /**
     * Height in dp of the banner on screen: the size its mode asks for, 0 when none is shown.
     */
    public float getBannerHeight() {
        return showingInstance != null ? getBannerAdSizeHeight() : 0f;
    }

    public float getBannerHeightInPixels() {
        // Converts dp to pixels: 50 dp at density 3 gives 150 px, and 0 while no banner is shown.
        return getBannerHeight() * AdManager.getInstance().getContext().getResources().getDisplayMetrics().density;
    }

    public float getPredefinedBannerHeightInPixels() {
        // Same conversion, but of the mode's size whether or not a banner is on screen.
        return getBannerAdSizeHeight() * AdManager.getInstance().getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public void addAdListener(AdListener adListener) {
        adListeners.add(adListener);
    }

    @Override
    public void removeAdListener(AdListener adListener) {
        adListeners.remove(adListener);
    }

    @Override
    public String getAdInfo() {
        return "\nAdType: banner is enabled: " + enabled + (placement == null ? "" : placement.getAdInfo());
    }

    @Override
    public String getAdType() {
        return "banner";
    }

    @Override
    public float getEcpm(String slot) {
        // The slot is not read; the answer is the ecpm of the banner on screen, or 0.
        return showingInstance != null ? showingInstance.getEcpm() : 0f;
    }

    @Override
    public List<Placement> getPlacementsArray() {
        List<Placement> list = new ArrayList<>();
        if (placement != null) {
            list.add(placement);
        }
        return list;
    }

    @Override
    public boolean hasAd(String slot) {
        return placement != null && placement.hasAd();
    }

    @Override
    public boolean isEmpty() {
        // No placement counts as empty.
        return placement == null || placement.isEmptyPlacement();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isPlacementEnabled(String slot) {
        // True for any slot once the single placement exists.
        return placement != null;
    }

    @Override
    public boolean isShowing() {
        return showingInstance != null && showingInstance.isShowing();
    }

    @Override
    public void notifyAdShowFailed(String slot, AdInstance adInstance, String reason, String customParams, Activity activity) {
        // Logs the reason, then tells every listener with the given custom params.
        LogTool.e(TAG, "showBanner failed in slot %s: %s", slot, reason);
        for (AdListener listener : adListeners) {
            listener.onAdOpenFailed(slot, customParams);
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        // Only a real change writes the preference and runs init or hideBanner.
        if (enabled == enable) {
            return;
        }
        enabled = enable;
        preferences.edit().putBoolean(getAdType(), enable).apply();
        if (enable) {
            // init returns at once if it ran before, so re-enabling keeps the placement it built
            // then.
            init(AdConfigManager.getInstance(), 0);
        } else {
            hideBanner();
        }
    }

    @Override
    public void setPlacementEnabled(String slot, boolean enable) {
        // Placements of this type cannot be switched off; the request is only logged.
        LogTool.i(TAG, "the banner placement is always enabled: %s", slot);
    }

    @Override
    public void show(String slot, String customParams, Activity activity) {
        // Slot and custom params are not read; the last requested height mode is reused.
        showBanner(bannerHeightMode.value, activity);
    }
}

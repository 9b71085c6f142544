/*
 * Base for banner ad instances that places a partner's banner view at the bottom of an activity's
 * content root. setActivity and setShowOffset are called before showImpl. showImpl then attaches
 * the view from getBanner on the UI thread, using layout params from createBannerLayoutParams.
 * hide detaches the view and clears the activity, so each later show needs setActivity again.
 * Sizes come from AdBannerManager and the screen's display metrics, and paid revenue is recorded
 * and reported on the ad thread.
 */
package com.velsavan.ad.model.bo;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velsavan.ad.AdManager;
import com.velsavan.ad.common.LogTool;
import com.velsavan.ad.manager.AdBannerManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.tracking.recorder.AdRevenueTimeRecorder;
import com.velsavan.ad.tracking.trackers.AdRevenueAccuTracker;
import com.velsavan.ad.tracking.trackers.AdTracker;

public abstract class BannerInstance extends AdInstance {

    public static final int AD_BANNER_HEIGHT = 42;
    public static final int AD_BANNER_HEIGHT_STANDARD = 50;
    public static final int AD_BANNER_HEIGHT_TABLET = 90;
    /**
     * Widths are in dp: getAdSizeBannerWidth compares them against the screen width converted to
     * dp.
     */
    public static final int AD_BANNER_WIDTH = 320;
    public static final int AD_BANNER_WIDTH_TABLET_LARGE = 728;
    public static final int AD_BANNER_WIDTH_TABLET_MIDDLE = 600;

    /**
     * Passed as the threshold to each AdRevenueAccuTracker that onAdRevenuePaid creates.
     */
    private static final double BANNER_REVENUE_REPORT_THRESHHOLD = 0.005;

    private static final String TAG = "tortanixBannerV2 ->";

    /**
     * Activity whose content root showImpl attaches the banner to; showImpl returns false while it
     * is null, and hide sets it back to null.
     */
    protected Activity currentActivity;

    /**
     * Bottom offset in pixels; createBannerLayoutParams subtracts the banner height scaled by
     * screen density from it, and applies the result only when this value is positive.
     */
    protected int showOffset;

    public BannerInstance(Adunit adUnit, AdInstanceListener listener) {
        super(adUnit, listener);
    }

    /**
     * Banners load straight away through cache(), while interstitials go through the interstitial
     * manager's queue.
     */
    @Override
    public void checkAndCacheImpl() {
        cache();
    }

    /**
     * In every branch the width matches the parent and the height is AdManager's pixel banner
     * height; the root's layout type decides how the banner is pinned to the bottom.
     */
    public ViewGroup.LayoutParams createBannerLayoutParams(Activity activity, ViewGroup rootView) {
        ViewGroup.MarginLayoutParams layoutParams;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Example: showOffset 200, banner ad size height 50 and density 2 give a margin of 200 -
        // 100 = 100 px.
        int offset = (int) (showOffset - AdManager.getInstance().getBannerManager().getBannerAdSizeHeight() * metrics.density);
        if (rootView instanceof FrameLayout) {
            // In a FrameLayout, bottom gravity plus the bottom margin lifts the banner that many
            // pixels above the bottom edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AdManager.getInstance().getBannerHeightInPixels()), Gravity.BOTTOM);
            if (showOffset > 0) {
                params.bottomMargin = offset;
            }
            layoutParams = params;
        } else if (rootView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AdManager.getInstance().getBannerHeightInPixels()));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (showOffset > 0) {
                params.setMargins(0, 0, 0, offset);
            }
            layoutParams = params;
        } else {
            // Any other root gets only width and height, with no bottom placement or offset.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AdManager.getInstance().getBannerHeightInPixels()));
        }
        return layoutParams;
    }

    /**
     * Same configured height that createBannerLayoutParams scales by density to get the offset.
     */
    public int getAdSizeBannerHeight() {
        return getBannerManager().getBannerAdSizeHeight();
    }

    /**
     * Picks the largest standard width that fits the screen, or the whole screen width (truncated
     * to whole dp) when the manager asks for full width.
     */
    public int getAdSizeBannerWidth() {

        int adSizeWidth = AD_BANNER_WIDTH;
        DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen at density 2.625 is about 411 dp, below 600, so the width
        // is 320; at 1600 px and density 2 it is 800 dp, giving 728.
        float dpWidth = metrics.widthPixels / metrics.density;
        if (getBannerManager().isFullWidth()) {
            adSizeWidth = (int) dpWidth;
        } else if (dpWidth >= AD_BANNER_WIDTH_TABLET_LARGE) {
            adSizeWidth = AD_BANNER_WIDTH_TABLET_LARGE;
        } else if (dpWidth >= AD_BANNER_WIDTH_TABLET_MIDDLE) {
            adSizeWidth = AD_BANNER_WIDTH_TABLET_MIDDLE;
        } else {
            adSizeWidth = AD_BANNER_WIDTH;
        }
        return adSizeWidth;
    }

    @Override
    public String getAdType() {
        return "banner";
    }

    /**
     * Partner-specific banner view; hide and showImpl log and stop when it is null.
     */
    abstract public View getBanner();

    public AdBannerManager getBannerManager() {
        return AdManager.getInstance().getBannerManager();
    }

    /**
     * 获取当前banner view的高（dp）
     *
     * @return 高度dp
     */
    abstract public float getBannerHeight();

    /**
     * Reads the banner on the calling thread, then removes and hides it on the UI thread, where
     * view changes must happen.
     */
    public void hide() {
        try {
            View banner = getBanner();
            if (banner == null) {
                LogTool.e("tortanix", "BannerInstance.hide failed, no valid bannerView exist");
                return;
            }
            if (currentActivity == null) {
                LogTool.e("tortanix", "BannerInstance.hide failed, no valid currentActivity exist.");
                return;
            }
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (banner == null) {
                            LogTool.e("tortanix", "BannerInstance.hide failed, no valid banner view exist.");
                            return;
                        }
                        // Detaching from the parent frees the view so a later showImpl can add it
                        // to a content root again.
                        if (banner.getParent() != null) {
                            ((ViewGroup) banner.getParent()).removeView(banner);
                        }
                        banner.setVisibility(View.INVISIBLE);
                        onAdHidden();
                        // After this, showImpl and hide both stop at their activity check until
                        // setActivity is called again.
                        currentActivity = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogTool.e("BannerInstance.hide failed with error: %s", e.getLocalizedMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            com.velsavan.core.LogTool.e("tortanix", "BannerInstance.hide failed with error: %s", e.getLocalizedMessage());
        }
    }

    /**
     * Only the loaded flag counts here; unlike InterInstance, there is no expiry check.
     */
    @Override
    public boolean isReady() {
        return isLoaded;
    }

    @Override
    public void onAdRevenuePaid(final double currentRevenue) {
        // Work runs on the ad thread; if recording or tracking throws, the error is logged and
        // notifyAdRevenuePaid is skipped.
        runOnAdThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = AdManager.getInstance().getContext();
                    AdRevenueTimeRecorder recorder = AdRevenueTimeRecorder.Recorders.getDefaultDialyRecorder(context);
                    recorder.recordRevenueForType(currentRevenue, getAdType());

                    // The event name becomes banner_revenue_paid, and the tracker carries the
                    // daily recorder, the amount, the ad type and this instance.
                    AdRevenueAccuTracker revenueAccuTracker = new AdRevenueAccuTracker(BANNER_REVENUE_REPORT_THRESHHOLD, getAdType() + "_revenue_paid", AdManager.getInstance().getContext());
                    revenueAccuTracker.addRevenue(currentRevenue)
                            .setAdRevenueDailyRecord(recorder)
                            .addProperty("currentRevenue", currentRevenue)
                            .addProperty("adType", getAdType())
                            .setAdInstance(BannerInstance.this)
                            .send();
                    notifyAdRevenuePaid(currentRevenue);
                } catch (Exception e) {
                    e.printStackTrace();
                    com.velsavan.core.LogTool.e("tortanix", "onAdRevenuePaid, error occurred: %s", e.getLocalizedMessage());
                }

            }
        });

    }

    /**
     * Hooks that hide and showImpl call on the UI thread after changing the view; both are empty
     * here for subclasses to fill.
     */
    public void onAdHidden() {

    }

    public void onAdShown() {

    }

    @Override
    public void releaseAd() {

    }

    public void setActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setShowOffset(int offset) {
        showOffset = offset;
    }

    /**
     * Returns true as soon as the UI-thread work is posted, before the banner is added, so a later
     * failure there is only logged; false comes only from a null activity at call time.
     */
    @Override
    public boolean showImpl() {
        try {
            if (currentActivity == null) {
                LogTool.e(TAG, "showImpl failed, no valid currentActivity.");
                return false;
            }
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The activity is checked again because hide may have cleared it before
                        // this runs.
                        final View banner = getBanner();
                        if (banner == null) {
                            LogTool.e(TAG, "showImpl, failed to show for invalid banner view");
                            return;
                        } else if (currentActivity == null) {
                            LogTool.e(TAG, "showImpl, failed to show for invalid current activity.");
                            return;
                        }
                        banner.setTag(banner.getId()); //W必须要加，否则tag值返回为空
                        ViewGroup contentRoot = currentActivity.findViewById(android.R.id.content);
                        banner.setVisibility(View.VISIBLE);
                        // The tag lookup keeps the same banner from being added to the content
                        // root twice. A banner still held by another activity's root leaves it
                        // first.
                        if (contentRoot.findViewWithTag(banner.getId()) == null) {
                            if (banner.getParent() != null) {
                                ((ViewGroup) banner.getParent()).removeView(banner);
                            }
                            contentRoot.addView(banner, createBannerLayoutParams(currentActivity, contentRoot));
                            contentRoot.bringChildToFront(banner);
                        } else {
                            //如果包含了，则将其显示显示到最前面
                            banner.getParent().bringChildToFront(banner);
                        }
                        onAdShown();
                    } catch (Exception e) {
                        e.printStackTrace();
                        com.velsavan.core.LogTool.e("tortanix", "showImpl failed with error: %s", e.getLocalizedMessage());
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            com.velsavan.core.LogTool.e("tortanix", "showImpl failed with error: %s", e.getLocalizedMessage());

        }
        return true;
    }

    /**
     * Banners supply no per-instance tracker; this returns null.
     */
    @Override
    public AdTracker generateInstanceTracker(String trackName) {
        return null;
    }

    /**
     * Banners start no open or close timeout protector.
     */
    @Override
    public void startAdCloseTimeoutProtector() {

    }

    @Override
    public void startAdOpenTimeOutProtector() {

    }

    /**
     * 一些渠道有自动刷新策略，可以做这个回调设置
     */
    public void startAutoRefresh() {}

    /**
     * Empty like startAutoRefresh, for partners with their own refresh to override.
     */
    public void stopAutoRefresh() {}

}

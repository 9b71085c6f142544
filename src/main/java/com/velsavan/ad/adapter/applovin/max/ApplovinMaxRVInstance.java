/*
 * Wraps a single AppLovin MAX rewarded ad unit for the ad framework. cacheImpl creates the
 * MaxRewardedAd on first use, registers this object as its ad listener and revenue listener, and
 * starts a load. The SDK callbacks record the latest MaxAd and pass each event on to the base
 * class hooks (load succeeded or failed, opened, closed, clicked, rewarded, revenue). The
 * mediation-info getters read that recorded ad. A failed load schedules another load with
 * exponential backoff, and isLoading stays true while a retry is pending.
 */
package com.velsavan.ad.adapter.applovin.max;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.velsavan.ad.AdManager;
import com.velsavan.ad.model.AdInstanceListener;
import com.velsavan.ad.model.ZMediationInfo;
import com.velsavan.ad.model.bo.RVInstance;
import com.velsavan.ad.model.po.Adunit;
import com.velsavan.ad.model.po.AdunitGroup;
import com.velsavan.core.LogTool;

import java.util.concurrent.TimeUnit;

/**
 * AppLovinMAX Rewarded Ad Instance
 */
public class ApplovinMaxRVInstance extends RVInstance implements MaxRewardedAdListener, MaxAdRevenueListener, ZMediationInfo {
	/**
	 * Created once per instance and reused on later caches. releaseAd sets it to null, and both
	 * showImpl and the retry runnable check for that.
	 */
	private MaxRewardedAd rewardedAd;
	/**
	 * Counts consecutive failed loads. It is reset by a successful load and by each
	 * createMaxRewardedAd call.
	 */
	private int retryAttempt;
	/**
	 * The ad from the most recent callback, which all mediation-info getters read. It is cleared
	 * at the start of each cache and on a failed load.
	 */
	private MaxAd maxAd;

	public ApplovinMaxRVInstance(Adunit adunit, AdInstanceListener listener, AdunitGroup group) {
		super(adunit, listener, group);
	}

	/**
	 * Listeners are attached only when the ad is first created. Clearing maxAd and retryAttempt on
	 * every call makes each new cache start with no stale ad info and no backoff count.
	 */
	public MaxRewardedAd createMaxRewardedAd() {
		if (rewardedAd == null) {
			rewardedAd = MaxRewardedAd.getInstance(adunit.id, AdManager.getInstance().getActivity());
			rewardedAd.setListener(this);
			rewardedAd.setRevenueListener(this);
		}
		maxAd = null;
		retryAttempt = 0;
		return rewardedAd;
	}

	@Override
	public boolean isLoading() {
		// A scheduled backoff retry counts as loading, so callers do not start a second cache
		// while one is pending.
		return super.isLoading() || retryAttempt > 0;
	}

	@Override
	public boolean cacheImpl() {
		createMaxRewardedAd();
		rewardedAd.loadAd();
		// Returns true as soon as the load is requested; the actual result arrives later through
		// onAdLoaded or onAdLoadFailed.
		return true;
	}

	@Override
	public boolean showImpl() {
		// Reports failure without calling the SDK when no ad exists or the loaded ad is not ready.
		if (rewardedAd == null || !rewardedAd.isReady()) {
			return false;
		}
		// When the show request carries a slot, it is passed to MAX as the placement.
		if (adShowInfo != null && adShowInfo.slot != null) {
			rewardedAd.showAd(adShowInfo.slot);
		} else {
			rewardedAd.showAd();
		}
		return true;
	}

	@Override
	public void releaseAd() {
		if (rewardedAd != null){
			rewardedAd = null;
		}
	}

	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		LogTool.d("tortanix", "max ad onUserRewarded network:%s id:%s.", ad.getNetworkName(), ad.getAdUnitId());
		maxAd = ad;
		onAdRewarded();
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		maxAd = ad;
		onAdLoadSucceed();
		// Reset retry attempt
		retryAttempt = 0;
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		maxAd = null;
		onAdLoadFailed(String.format("ApplovinMaxRVInstance load failed: %s %s",adUnitId, error));
		retryAttempt++;
		// The delay is 2^min(6, attempts) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s, and
		// attempt 6 or later waits 64 s.
		long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

		// A no-argument Handler posts to the Looper of the thread delivering this callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the retry if releaseAd has run during the delay.
				if ( rewardedAd != null ) {
					rewardedAd.loadAd();
				}
			}
		}, delayMillis);
	}

	@Override
	public void onAdDisplayed(MaxAd ad) {
		LogTool.d("tortanix", "max ad onAdDisplayed network:%s id:%s.", ad.getNetworkName(), ad.getAdUnitId());
		maxAd = ad;
		onAdOpened();
	}

	@Override
	public void onAdHidden(MaxAd ad) {
		LogTool.d("tortanix", "max ad onAdHidden network:%s id:%s.", ad.getNetworkName(), ad.getAdUnitId());
		maxAd = ad;
		onAdClosed();
	}

	@Override
	public void onAdClicked(MaxAd ad) {
		LogTool.d("tortanix", "max ad onAdClicked network:%s id:%s.", ad.getNetworkName(), ad.getAdUnitId());
		maxAd = ad;
		onAdClicked();
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		LogTool.d("tortanix", "max ad onAdDisplayFailed network:%s id:%s. error: %s", ad.getNetworkName(), ad.getAdUnitId(), error);
		maxAd = ad;
		onAdOpenFailed(error.getMessage());
	}

	@Override
	public void onAdRevenuePaid(MaxAd maxAd) {
		LogTool.d("tortanix", "onAdRevenuePaid: " + maxAd.getRevenue());
		this.maxAd = maxAd;
		// Passes each paid-revenue event's amount to the base class.
		onAdRevenuePaid(maxAd.getRevenue());
	}

	@Override
	public String getNetworkName() {
		// Like the other getters, this returns null when no ad has been recorded yet.
		if (maxAd != null) {
			return maxAd.getNetworkName();
		}
		return null;
	}

	@Override
	public String getNetworkPlacementId() {
		if (maxAd == null) {
			return null;
		}
		return maxAd.getNetworkPlacement();
	}

	@Override
	public String getCreativeId() {
		if (maxAd == null) {
			return null;
		}
		return maxAd.getCreativeId();
	}

	@Override
	public String getAdReviewCreativeId() {
		if (maxAd == null) {
			return null;
		}
		return maxAd.getAdReviewCreativeId();
	}

	@Override
	public String getAdFormat() {
		// Any exception, including a null maxAd or a missing format, yields null.
		try {
			return maxAd.getFormat().getDisplayName();
		} catch (Exception e) {
			return null;
		}
    }

	@Override
	public String getWaterfallName() {
		try {
			return maxAd.getWaterfall().getName();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public double getRevenue() {
		if (maxAd == null) {
			// Revenue is 0 until an ad has been recorded.
			return 0;
		}
		return maxAd.getRevenue();
	}

	@Override
	public String getProvider() {
		return "max";
	}

	@Override
	public ZMediationInfo getMediationInfo() {
		// This instance itself supplies the mediation info, backed by maxAd.
		return this;
	}
}

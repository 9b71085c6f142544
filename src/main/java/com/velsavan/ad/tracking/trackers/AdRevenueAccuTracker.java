/*
 * Event tracker for small revenues. addRevenue sums amounts in memory, and send() adds that sum to
 * a running total stored in SharedPreferences under the event name. Below the threshold the new
 * total is only saved. At or above it, the stored total is cleared and the event goes out with the
 * whole total as "revenue", plus the daily revenue of the ad type when a recorder and an adType
 * property are present.
 */
package com.velsavan.ad.tracking.trackers;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsavan.ad.common.AdConstant;
import com.velsavan.ad.tracking.recorder.AdRevenueTimeRecorder;

/**
 * Adds small revenues up (in the "zad_local_setting" prefs) and sends the event only once the sum
 * reaches the threshold, with that sum; the sum then starts again from 0.
 */
public class AdRevenueAccuTracker extends AdTracker {
    private final double threshold;
    private final String eventName;
    private final SharedPreferences preferences;
    /**
     * Holds the sum of all addRevenue calls on this tracker; send() adds it to the stored total.
     */
    private double revenue;
    private AdRevenueTimeRecorder dailyRecorder;

    public AdRevenueAccuTracker(double threshold, String eventName, Context context) {
        super(eventName);
        this.threshold = threshold;
        this.eventName = eventName;
        this.preferences = context.getSharedPreferences(AdConstant.ZAD_LOCAL_SETTING, Context.MODE_PRIVATE);
    }

    public AdRevenueAccuTracker addRevenue(double revenue) {
        this.revenue += revenue;
        return this;
    }

    public AdRevenueAccuTracker setAdRevenueDailyRecord(AdRevenueTimeRecorder recorder) {
        this.dailyRecorder = recorder;
        return this;
    }

    @Override
    public void send() {
        String key = eventName + "_accumulated";
        // SharedPreferences stores no doubles, so the total is kept as its raw long bits; a
        // missing key reads as 0, which decodes to 0.0. Each event name keeps its own total.
        double accumulated = Double.longBitsToDouble(preferences.getLong(key, 0)) + revenue;
        // With threshold 0.01 and a stored 0.004, sending 0.003 saves 0.007 and sends nothing.
        // Sending 0.005 next gives 0.012, which clears the key and sends revenue 0.012.
        if (accumulated < threshold) {
            preferences.edit().putLong(key, Double.doubleToRawLongBits(accumulated)).apply();
            return;
        }
        // The stored total is cleared before sending, so the next total starts from 0.
        preferences.edit().remove(key).apply();
        addProperty("revenue", accumulated);
        // dailyRevenue is added only when a recorder was set and the caller already put an
        // "adType" property, since that property selects the type.
        if (dailyRecorder != null && parameters.has("adType")) {
            addProperty("dailyRevenue", dailyRecorder.getDailyRevenueForType(parameters.get("adType").getAsString()));
        }
        super.send();
    }
}

/*
 * Read-only view of a billing library SkuDetails, used only on the V4 billing path.
 */
package com.brilano.payment.utils;

/**
 * A product of the V4 billing path (the billing library's SkuDetails).
 */
public class SkuDetails {
    final com.android.billingclient.api.SkuDetails mDetails;

    /**
     * Package-private, so only code in this package such as IabHelper creates it; every getter
     * delegates to the wrapped object.
     */
    SkuDetails(com.android.billingclient.api.SkuDetails details) {
        mDetails = details;
    }

    public String getSku() {
        return mDetails.getSku();
    }

    public String getType() {
        return mDetails.getType();
    }

    public String getTitle() {
        return mDetails.getTitle();
    }

    public String getDescription() {
        return mDetails.getDescription();
    }

    public String getPrice() {
        return mDetails.getPrice();
    }

    public String getIntroductoryPrice() {
        return mDetails.getIntroductoryPrice();
    }

    /**
     * The price in micro-units of the currency, for example 1.99 becomes 1990000.
     */
    public long getPriceAmountMicros() {
        return mDetails.getPriceAmountMicros();
    }
}

package com.brilano.payment.utils;

import com.android.billingclient.api.BillingClient;

/**
 * Outcome of a billing operation: a billing library response code, or one of IabHelper's own
 * negative codes.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Every code except OK is a failure, including a pending purchase (-1006) and a cancel
     * (-1005).
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}

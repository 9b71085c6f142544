/*
 * Copies the fields of a billing library purchase that the helper and the game need, together with
 * the item type that IabHelper supplies.
 */
package com.brilano.payment.utils;

/**
 * A purchase whose signature IabHelper has verified with the app's public key.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mSku;
    String mOriginalJson;
    String mSignature;
    /**
     * The purchase token is used by IabHelper for consume, acknowledge and subscription
     * replacement, and has no public getter.
     */
    String mToken;

    public Purchase(String itemType, com.android.billingclient.api.Purchase p) {
        mItemType = itemType;
        mOrderId = p.getOrderId();
        // Only the first product id is kept; an empty product list gives a null sku.
        mSku = p.getProducts().isEmpty() ? null : p.getProducts().get(0);
        mOriginalJson = p.getOriginalJson();
        mSignature = p.getSignature();
        mToken = p.getPurchaseToken();
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}

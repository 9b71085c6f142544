/*
 * Holds the results of one inventory query: the custom param, product details in one of two maps,
 * and the verified owned purchases that IabHelper fills in step by step.
 */
package com.brilano.payment.utils;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of IabHelper.queryInventoryAsync: the products found, the verified purchases owned, and
 * the caller's custom param.
 */
public class Inventory {
    final String mCustomParam;
    /**
     * Filled only on the V4 billing path, keyed by sku.
     */
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    /**
     * Filled only on the ProductDetails path, keyed by product id.
     */
    final Map<String, ProductDetails> mProductMap = new HashMap<String, ProductDetails>();
    final List<Purchase> mPurchases = new ArrayList<Purchase>();

    public Inventory(String customParam) {
        mCustomParam = customParam;
    }

    public String getCustomParam() {
        return mCustomParam;
    }

    /**
     * The getters return the live collections, not copies.
     */
    public Map<String, SkuDetails> getAllSkuDetails() {
        return mSkuMap;
    }

    public Map<String, ProductDetails> getAllProductDetails() {
        return mProductMap;
    }

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }
}

/*
 * Receives one instance's bid answer, as bidWithResponseCallback sends it.
 */
package com.velsavan.ad.model.bo;

public interface AdBidResponseCallback {
    void onResponse(AdBidResponse bidResponse);
}

package com.velsavan.ad.model.bo;

/**
 * An instance's answer to a bid request. The winner is cached, the others are told they lost.
 */
public class AdBidResponse {
    public final AdInstance instance;
    public final boolean success;
    /**
     * An instance that does not bid answers with success false and price 0.
     */
    public final double price;

    public AdBidResponse(AdInstance instance, boolean success, double price) {
        this.instance = instance;
        this.success = success;
        this.price = price;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getPrice() {
        return price;
    }

    public void notifyLoss() {
        // The losing instance has its load flags cleared.
        instance.resetAdStatus();
    }

    public void makeCache() {
        instance.cache();
    }

    @Override
    public String toString() {
        return "AdBidResponse{" + instance.adunit + ", success=" + success + ", price=" + price + "}";
    }
}

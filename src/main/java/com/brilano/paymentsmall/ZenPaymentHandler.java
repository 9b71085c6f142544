/*
 * Declares four store requests a payment handler accepts: product lookup, purchase, unverified
 * receipt listing and consumption.
 */
package com.brilano.paymentsmall;

public interface ZenPaymentHandler {
	public abstract void requestProducts(String[] productIdsArray, String[] subscriptionIdsArray);
	public abstract void purchase(String productId);
	public abstract void getUnverifiedReceiptList();
	public abstract void consume(String purchaseId);
}

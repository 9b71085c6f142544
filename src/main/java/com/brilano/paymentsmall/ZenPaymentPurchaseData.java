package com.brilano.paymentsmall;

/**
 * One purchase as sent to native code; each channel's subclass fills the fields.
 */
public class ZenPaymentPurchaseData {
	/**
	 * These are protected with no setters, so only subclasses and this package can write them.
	 */
	protected String purchaseId;
	protected String signature;
	protected String productId;
	protected String receipt;

	public String getPurchaseId() {
		return purchaseId;
	}

	public String getProductId() {
		return productId;
	}

	public String getReceipt() {
		return receipt;
	}

	public String getSignature() {
		return signature;
	}
}

/*
 * Copies a billing Purchase's order id, signature, SKU and original JSON into the shared purchase
 * record; null leaves the fields untouched.
 */
package com.brilano.payment;

import com.brilano.payment.utils.Purchase;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;

public class PurchaseDataGooglePlay extends ZenPaymentPurchaseData {

	public PurchaseDataGooglePlay(Purchase p) {
		if (p != null) {
			this.purchaseId = p.getOrderId();
			this.signature = p.getSignature();
			this.productId = p.getSku();
			this.receipt = p.getOriginalJson(); 
		}
	}
}

/*
 * Holds one store product's details behind getters with no setters; onReceiveProducts copies all
 * six values into a JSON object per product.
 */
package com.brilano.paymentsmall;

public class ZenPaymentSkuData {
    protected String 	m_product_id;
    protected String	m_price;
    protected String	m_introductoryPrice;
    protected String	m_description;
    protected String	m_title;
    protected long 		m_priceAmountMicros;

    /**
     * Arguments arrive in the order id, title, price, introductory price, description, micros,
     * which differs from the field order. The price strings are stored exactly as given, without
     * parsing or checking against m_priceAmountMicros.
     */
    public ZenPaymentSkuData(String _productId, String _title, String _price, String _introductoryPrice,
                             String _description, long _priceAmountMicros) {
        m_price             = _price;
        m_product_id        = _productId;
        m_description       = _description;
        m_title             = _title;
        m_introductoryPrice = _introductoryPrice;
        m_priceAmountMicros = _priceAmountMicros;
    }

    public String getProductId() {
        return m_product_id;
    }

    public String getPrice() {
        return m_price;
    }

    public String getIntroductoryPrice() {
        return m_introductoryPrice;
    }

    public String getTitle() {
        return m_title;
    }

    public String getDescription() {
        return m_description;
    }

    public long getPriceAmountMicros() {
        return m_priceAmountMicros;
    }

}

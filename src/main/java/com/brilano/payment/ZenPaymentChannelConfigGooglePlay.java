package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentChannelConfig;

/**
 * Config of the Google Play channel: the app's Play public key, which purchase signatures are
 * checked against, and the device id.
 */
public class ZenPaymentChannelConfigGooglePlay extends ZenPaymentChannelConfig {
    public String google_public_key;
    public String device_id;

    /**
     * The manager creates the channel from this fully qualified name, so renaming or moving
     * ZenPaymentChannelGooglePlay means changing this string too.
     */
    public ZenPaymentChannelConfigGooglePlay() {
        channel_class_name = "com.brilano.payment.ZenPaymentChannelGooglePlay";
    }
}

package com.brilano.paymentsmall;

/**
 * Settings of one payment channel; the manager creates the channel from channel_class_name.
 */
public class ZenPaymentChannelConfig {
	/**
	 * This must be fully qualified. Subclasses set it in their constructors.
	 */
	public String channel_class_name;
	public boolean selected = false;
	public boolean is_default = false;
}

package com.brilano.paymentsmall;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * What createChannelsFromConfig reads: the activity, whether purchases are enabled, and the
 * channels to create.
 */
public class ZenPaymentChannelManagerConfig {
	public Activity context;
	public boolean enable = false;
	public List<ZenPaymentChannelConfig> channel_configs = new ArrayList<ZenPaymentChannelConfig>();

	/**
	 * This appends to the list, so a config added twice appears twice.
	 */
	public void AddChannelConfig(ZenPaymentChannelConfig config) {
		channel_configs.add(config);
	}
}

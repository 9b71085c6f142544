/*
 * Abstract base for channels that adds numeric channel identifiers and a private channel number
 * that subclasses set through SetPaymentChannel.
 */
package com.brilano.paymentsmall;

public abstract class ZenPaymentChannelBase implements ZenPaymentChannel {
	public final static int ZenPaymentChannelGooglePlay = 10000;
	public final static int ZenPaymentChannelChinaMobileMM = 1;
	public final static int ZenPaymentChannelChinaMobileHeGame = 2;
	public final static int ZenPaymentChannelChinaTele = 3;
	public final static int ZenPaymentChannelChinaUni = 4;
	public final static int ZenPaymentChannelChinaUniSingle = 5;
	public final static int ZenPaymentChannelAmazon = 10001;
	public final static int ZenPaymentChannelNaver = 10002;

	/**
	 * Starts at 0, which matches none of the constants above, until a subclass calls
	 * SetPaymentChannel.
	 */
	private int m_iPaymentChannel = 0;

	protected void SetPaymentChannel(int channel){
		m_iPaymentChannel = channel;
	}
}

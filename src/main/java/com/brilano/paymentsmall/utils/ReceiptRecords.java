package com.brilano.paymentsmall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * A channel's receipt store: the private preferences file of the given name.
 */
public class ReceiptRecords {
	protected SharedPreferences m_prefs;

	public ReceiptRecords(Activity activity, String name) {
		// MODE_PRIVATE keeps the file to this app, and the same name always opens the same store.
		m_prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}

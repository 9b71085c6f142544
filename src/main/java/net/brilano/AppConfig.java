/*
 * Holds per-app settings that the application fills in at startup: resource ids, keys, flags and
 * an event-token map as public fields, plus the Context and store platform fixed by the
 * constructor.
 */
package net.brilano;

import android.content.Context;

import java.util.Map;

public class AppConfig {
	
	private Context mContext;
	
	public int appNameResId;
	public int notificationIconId;
	
	public int facebookAppIdResId;

	public String androidPublicKey;
	public String lockScreenServer1;
	public String lockScreenServer2;
	
	public enum Platform
	{
		GOOGLE_PLAY,
		AMAZON;
	};
	
	private Platform mPlatform;
	
	public boolean supportPayment;
	
	public Map<String, String> adjustEventToken;
	
	public AppConfig(Context context, Platform p)
	{
		mContext = context;
		
		mPlatform = p;
	}
	
	public Platform getPlatform()
	{
		return mPlatform;
	}
	
	public String getPackageName()
	{
		return mContext.getPackageName();
	}
	
	/**
	 * Amazon gets its web store address with the package as p; any other platform gets the market
	 * details scheme with the package as id.
	 */
	public String getMarketUrl()
	{
		if (mPlatform == Platform.AMAZON)
		{
			return "http://www.amazon.com/gp/mas/dl/android?p=" + this.getPackageName();
		}
		else
		{
			return "market://details?id=" + getPackageName();
		}
	}
	
}

/*
 * Builds a store link for a bundle id; CreateMarketUrl hands it to whichever generator it is
 * given, and each generator appends the id unencoded to its fixed prefix.
 */
package com.brilano.tortanix;

public class ZenMarketUrl {
	public interface MarketUrlGen
	{
		String getUrl(String bundleId);
	}
	
	public static class MarketUrlGenAmazon implements MarketUrlGen
	{
		@Override
		public String getUrl(String bundleId) {
			return "http://www.amazon.com/gp/mas/dl/android?p="+bundleId;
		}
	}
	
	public static class MarketUrlGenGooglePlay implements MarketUrlGen
	{
		@Override
		public String getUrl(String bundleId) {
			return "market://details?id="+bundleId;
		}
	}
	
	public static String CreateMarketUrl(MarketUrlGen marketUrlGen, String bundleId) 
	{
		return marketUrlGen.getUrl(bundleId);
	}
}

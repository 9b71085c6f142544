// Stand-in for the Vungle SDK 7's ad config (see VungleAds.java).
package com.vungle.ads;

public class AdConfig {
}

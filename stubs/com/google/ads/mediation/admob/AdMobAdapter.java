// Stand-in for the Google Mobile Ads SDK (21.5+ API; not served in a fitting version): the class that
// keys the AdMob network extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

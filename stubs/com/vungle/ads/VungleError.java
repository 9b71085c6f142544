// Stand-in for the Vungle SDK 7's error (see VungleAds.java).
package com.vungle.ads;

public class VungleError extends Exception {
    public VungleError(String message) {
        super(message);
    }
}

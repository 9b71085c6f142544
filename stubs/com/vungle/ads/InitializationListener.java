// Stand-in for the Vungle SDK 7's init listener (see VungleAds.java).
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}

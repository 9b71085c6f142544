package com.velsavan.tracking.provider.adjust.deeplink;

import com.velsavan.tracking.provider.adjust.TKAdjustListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hands Adjust's deferred deeplink to the game's listener, also when the deeplink came before the
 * listener was set (the event is sticky).
 */
public class AdjustDeeplinkDispatcher {
    private final TKAdjustListener listener;

    public AdjustDeeplinkDispatcher(TKAdjustListener listener) {
        this.listener = listener;
    }

    /**
     * sticky delivers the last posted deeplink on register. MAIN runs the listener on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeeplinkResponse(AdjustDeepLinkResponseEvent event) {
        // With a null listener the deeplink is dropped here, but the sticky event stays for later
        // subscribers.
        if (listener != null) {
            listener.onDeeplinkResponse(event.deeplink);
        }
    }
}

package com.velsavan.tracking.manager.userprofile;

import android.content.Context;

import com.velsavan.core.ZenRuntimeProperties;
import com.velsavan.tracking.manager.useract.TKUserActEventsHandler;

/**
 * The events the server keeps for the current user's profile: loaded and sent for the user id
 * known at the time of the call.
 */
public class TKAutoEventsHandler {
    private final TKUserActEventsHandler userActEventsHandler;

    public TKAutoEventsHandler(Context context) {
        userActEventsHandler = new TKUserActEventsHandler(context);
    }

    public void checkAndSendAutoEvents() {
        // The user id is read at each call, not cached, so the events follow the id current at
        // that moment.
        userActEventsHandler.checkAndSendUserActEvents(ZenRuntimeProperties.getUserId());
    }
}

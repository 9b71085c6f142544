/*
 * Fetches the server's user-act events for one user on the app-wide executor and passes each one
 * to the tracking event dispatcher. The network call runs off the caller's thread, so
 * checkAndSendUserActEvents returns before any event is sent.
 */
package com.velsavan.tracking.manager.useract;

import android.content.Context;

import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.tracking.manager.TKManager;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;

public class TKUserActEventsHandler {
  private Context context;

  public TKUserActEventsHandler(Context context) {
    this.context = context;
  }

  public void checkAndSendUserActEvents(String userId) {
    ZenApp.INSTANCE.getExecutorService().submit(new Runnable() {
      @Override
      public void run() {
        TKUserActEventsReader reader = new TKUserActEventsReader(context);
        TKUserActEventsReader.TKUserActEventsResponse resp = reader.loadUserActEvents(userId);
        // A null response covers an empty userId, an empty reply body, or a body that is not a
        // JSON object; in each case nothing is sent.
        if (resp == null) {
          LogTool.e("tortanix", "checkAndSendUserActEvents, Failed to get response from server for user act events.");
          return;
        }

        if (!resp.isValid() || resp.events == null) {
          LogTool.e("tortanix", "checkAndSendUserActEvents, server returned invalid response." + resp.toString());
          return;
        }

        for (TKSDKEvent evt : resp.events) {
          // Each event is tracked with the flag set to true, one call per event, in the order the
          // server listed them.
          TKManager.getInstance().getEventDispatcher().trackSDKEvent(evt, true);
        }
        LogTool.d("tortanix", "checkAndSendUserActEvents, sent " + resp.events.size() + " events");
      }
    });
  }
}

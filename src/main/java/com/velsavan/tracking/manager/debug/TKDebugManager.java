/*
 * Process-wide holder for the debug event log recorder, created lazily through the holder-class
 * idiom. initManager builds the recorder, queues the load from disk and then starts the periodic
 * save, in that order. getEventLogRecorder returns null until initManager has run.
 */
package com.velsavan.tracking.manager.debug;

import android.content.Context;

public class TKDebugManager {

    private static class Holder {
        private static final TKDebugManager INSTANCE = new TKDebugManager();
    }


    private static TKDebugManager instance;
    private static boolean isInitialized;


    private TKDebugEventLogRecorder eventLogRecorder;


    private TKDebugManager() {
        isInitialized = false;
    }


    public static TKDebugManager getInstance() {
        return Holder.INSTANCE;
    }


    public TKDebugEventLogRecorder getEventLogRecorder() {
        return eventLogRecorder;
    }

    public boolean initManager(Context context) {
        try {
            eventLogRecorder = new TKDebugEventLogRecorder(context);
            eventLogRecorder.load();
            eventLogRecorder.scheduleSaveTask();
        } catch (Exception e) {
            // Any exception during setup makes initManager return false. The field may already
            // hold the new recorder at that point.
            e.printStackTrace(); return false;
        }
        return true;
    }

}

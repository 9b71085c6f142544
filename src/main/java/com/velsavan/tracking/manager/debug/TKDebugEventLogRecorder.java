/*
 * Collects debug event logs per provider in memory and persists them, with an enabled flag, to a
 * file in the app cache directory. Every mutation is posted to one background HandlerThread and
 * runs under the instance lock, while readers take the same lock from their own thread. A dirty
 * flag links the writers to a save loop that runs every 500 ms on that thread and writes only when
 * something changed. initManager posts the load before it starts the save loop, and both run on
 * the same looper, so the load finishes before the first save.
 */
package com.velsavan.tracking.manager.debug;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.velsavan.core.LogTool;
import com.velsavan.tracking.manager.TKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TKDebugEventLogRecorder {

    /**
     * Name of the file in the cache directory. The file holds VERSION as an int, then the enabled
     * flag, then the whole map.
     */
    private final static String DEBUG_EVENT_LOGS = "debug_event_log_v.dat";


    /**
     * Highest file version that load accepts; while this is 1, a file carrying 2 is rejected.
     */
    final static int VERSION = 1;

    private boolean isEnabled;
    /**
     * Set by each change posted to the handler and cleared only after a successful write, so a
     * failed save is tried again on the next tick.
     */
    private boolean isDirty;

    Context context;
    /**
     * Maps a provider to its logs in the order they were added; load replaces the whole map.
     */
    Map<String, List<TKDebugEventLog>> providerEventLogsMap;
    private final Handler handler;


    public TKDebugEventLogRecorder(Context context) {
        providerEventLogsMap = new HashMap<>();
        this.context = context;
        this.isEnabled = true;
        this.isDirty =  false;

        HandlerThread thread = new HandlerThread("ZTKDebugEventLogger");
        thread.start();
        handler = new Handler(thread.getLooper());
    }


    /**
     * The change is applied later on the handler thread, so isEnabled may still report the old
     * value right after this returns. The dirty flag is set only when the value actually changes,
     * which sends the new flag to the file.
     */
    public void setEnabled(boolean value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized(TKDebugEventLogRecorder.this) {
                    if (isEnabled != value) {
                        isEnabled = value;
                        isDirty = true;
                    }
                }
            }
        });
    }

    public boolean isEnabled() {
        // True only when both the global TKManager switch and this recorder's own flag are on.
        return TKManager.getInstance().isEnabled() && this.isEnabled;
    }


    public void addEventLog(TKDebugEventLog eventLog) {
        // Checked on the caller's thread before posting, so a log is dropped if recording is off
        // at call time.
        if (!isEnabled()) {
            return;
        }
        if (eventLog == null) {
            return;
        }
        handler.post(() -> {
            synchronized (TKDebugEventLogRecorder.this) {
                // The first log for a provider creates its list.
                if (providerEventLogsMap.containsKey(eventLog.provider) == false) {
                    providerEventLogsMap.put(eventLog.provider, new ArrayList<>());
                }
                providerEventLogsMap.get(eventLog.provider).add(eventLog);
                isDirty = true;
            }
        });
    }

    /**
     * Runs under the instance lock, so no posted change or reader interleaves with the write. The
     * whole file is rewritten each time. On any exception isDirty stays true.
     */
    private synchronized void doSave() {
        if (isDirty == false) {
            return;
        }
        try {
            String path = context.getCacheDir().getAbsolutePath() + File.separator + DEBUG_EVENT_LOGS;
            File file = new File(path);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                objectOutputStream.writeInt(VERSION);
                objectOutputStream.writeBoolean(isEnabled);
                objectOutputStream.writeObject(providerEventLogsMap);
                objectOutputStream.flush();
            }
            isDirty = false;
            LogTool.v("tortanix", "doSave debug event logger save current status.");
        } catch (Exception e) {
            LogTool.e("tortanix", "failed to save file. " + e.getLocalizedMessage());
        }
    }


    // Saves pending changes every 500 ms and reschedules itself.
    public void scheduleSaveTask() {
        // Each call starts its own chain that reschedules itself, so two calls would save twice
        // per period.
        handler.postDelayed(() -> {
            doSave();
            scheduleSaveTask();
        },500);
    }


    @SuppressWarnings("unchecked")
    public boolean load() {
        handler.post(() -> {
            try {
                synchronized (TKDebugEventLogRecorder.this) {
                    String path = context.getCacheDir().getAbsolutePath() + File.separator + DEBUG_EVENT_LOGS;
                    File file = new File(path);
                    if (file.exists() && file.canRead()) {
                        try (FileInputStream fileInputStream = new FileInputStream(file);
                             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                            int version = objectInputStream.readInt();
                            // A version equal to or below VERSION is read with the current layout.
                            // A newer one is logged and skipped, which keeps the in-memory map.
                            if (version > VERSION) {
                                LogTool.e("tortanix", "load failed, unknown version: %d, max supported version: %d", version, VERSION);
                                return;
                            }

                            isEnabled = objectInputStream.readBoolean();
                            // Replaces the map, so logs added by tasks that ran earlier on this
                            // handler are dropped, and isDirty is left as it was.
                            providerEventLogsMap = (Map<String, List<TKDebugEventLog>>) objectInputStream.readObject();
                        }
                    } else {
                        LogTool.w("tortanix", "No debug event log file exist, skip read." + file.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                LogTool.e("tortanix", "failed to load from file: " + e);
            }
        });

        return true;
    }


    public void clearAllEventLogs() {
        handler.post(() -> {
            synchronized (TKDebugEventLogRecorder.this) {
                providerEventLogsMap.clear();
                isDirty = true;
            }
        });
    }


    public List<String> getProviders() {
        synchronized (TKDebugEventLogRecorder.this) {
            // Returns a copy of the keys, so callers can iterate without holding the lock.
            return new ArrayList<>(providerEventLogsMap.keySet());
        }
    }

    public synchronized int getCountByProvider(String provider) {
        if (providerEventLogsMap.containsKey(provider) == false) {
            return 0;
        }
        return providerEventLogsMap.get(provider).size();
    }

    public synchronized List<TKDebugEventLog> getEventLogByProvider(String provider) {
        if (providerEventLogsMap.containsKey(provider) == false) {
            return new ArrayList<>();
        }
        // For a known provider this is the stored list itself, not a copy. For an unknown provider
        // the empty list is new and not attached to the map.
        return providerEventLogsMap.get(provider);
    }


    public void clearEventLogByProvider(String provider) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TKDebugEventLogRecorder.this) {
                    if (providerEventLogsMap.containsKey(provider) == false) {
                        return;
                    }
                    // Empties the list but keeps the key, so the provider still appears in
                    // getProviders with a count of 0. An unknown provider changes nothing and does
                    // not mark the data dirty.
                    providerEventLogsMap.get(provider).clear();
                    isDirty = true;
                }
            }
        });
    }
}

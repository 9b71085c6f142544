/*
 * Keeps the ad test device IDs in an in-memory set, loaded once from the AdConfigManager ad
 * preferences when the singleton is first requested. After each change, the whole set is written
 * back under ad_test_device. Callers can add or remove IDs, read a list snapshot, or get one
 * debug-list row per ID. Each row's Remove action deletes the ID, saves the set and posts
 * RefreshDebugViewMessage so the debug screen redraws.
 */
package com.velsavan.ad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.velsavan.ad.manager.AdConfigManager;
import com.velsavan.ad.message.RefreshDebugViewMessage;
import com.velsavan.core.LogTool;
import com.velsavan.core.ui.ZenCallable;
import com.velsavan.core.ui.ZenListProperty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class TestDeviceManager {

    public static final String AD_KEY_TEST_DEVICE = "ad_test_device";

    /**
     * The holder class delays building the instance until the first getInstance call, and class
     * initialization guarantees only one instance is built across threads.
     */
    public static class InstanceHolder {
        public final static TestDeviceManager instance = new TestDeviceManager();
    }

    public static TestDeviceManager getInstance() {
        return InstanceHolder.instance;
    }

    private final Set<String> testDeviceSet;

    /**
     * An empty store only produces a log line; the set is still kept and receives later additions.
     */
    private TestDeviceManager() {
        testDeviceSet = getLocalStoredTestDevices();
        if (testDeviceSet == null || testDeviceSet.isEmpty()) {
            LogTool.d("tortanix", "Test device list is empty.");
            return;
        }
    }

    private Set<String> getLocalStoredTestDevices() {
        SharedPreferences prefs = AdConfigManager.getInstance().getAdPreferences();
        Set<String> stored = prefs.getStringSet(AD_KEY_TEST_DEVICE, new HashSet<>());
        // The set returned by SharedPreferences must not be modified, so work on a copy
        return stored == null ? null : new HashSet<>(stored);
    }

    /**
     * Writes the entire set rather than a change, and commit blocks until the write finishes.
     */
    private synchronized void setLocalStoredTestDevices() {
        SharedPreferences prefs = AdConfigManager.getInstance().getAdPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) return;
        editor.putStringSet(AD_KEY_TEST_DEVICE, testDeviceSet);
        editor.commit();
    }


    public void addTestDevice(String deviceId) {
        // Locks the set so the change and the write-back happen together. Adding an ID that is
        // already present leaves the set unchanged and rewrites the same data.
        synchronized (testDeviceSet) {
            testDeviceSet.add(deviceId);
            setLocalStoredTestDevices();
        }
    }

    public void removeTestDevice(String deviceId) {
        synchronized (testDeviceSet) {
            testDeviceSet.remove(deviceId);
            setLocalStoredTestDevices();
        }
    }

    public List<String> getTestDeviceList() {
        // Returns a copy, so changing the list does not touch the stored set.
        return new ArrayList<>(testDeviceSet);
    }

    public List<ZenListProperty> getDebugTestDeviceList() {
        List<ZenListProperty> list = new ArrayList<>();
        for (String testDevice : testDeviceSet) {
            // Each row's Remove callback captures its own ID, so it removes only that device.
            list.add(new ZenListProperty(testDevice, "Remove", new ZenCallable<View, Activity>() {
                @Override
                public Object call(View view, Activity activity) throws Exception {
                    testDeviceSet.remove(testDevice);
                    setLocalStoredTestDevices();
                    EventBus.getDefault().post(new RefreshDebugViewMessage());
                    return null;
                }
            }));
        }
        return list;
    }

}

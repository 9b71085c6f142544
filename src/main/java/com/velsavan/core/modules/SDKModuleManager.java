/*
 * Registry of module instances keyed by ModuleType, holding at most one module per type. It finds
 * which module classes exist in the app by name, hands out modules by type or by exact class,
 * returns them in dependency order through TopologicalSort, and opens the core debug screen.
 */
package com.velsavan.core.modules;

import android.app.Activity;
import android.content.Intent;

import com.safedk.android.utils.Logger;
import com.velsavan.core.LogTool;
import com.velsavan.core.ui.ZenCoreDebugActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKModuleManager {
    private static final String TAG = "tortanix";
    // Used to access object by type
    Map<SDKModule.ModuleType, SDKModule> moduleMap = new HashMap<>();

    /**
     * The first registration for a type wins; a later module of the same type is logged as an
     * error and dropped. Exceptions, such as one from a null module, are printed and swallowed.
     */
    public void registerModule(SDKModule module) {
        try {
            if (moduleMap.containsKey(module.getModuleType())) {
                LogTool.e(TAG, "module: %s already registered", module.getModuleType().toString());
                return;
            }

            moduleMap.put(module.getModuleType(), module);
            LogTool.i(TAG, "module %s registered.", module.getModuleType().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs Class.forName on each name from SDKModule's metadata. A name whose class is absent is
     * logged and skipped, so the result lists only modules that are packaged with the app.
     */
    public List<Class<? extends SDKModule>> findAllExistingModules() {
        List<Class<? extends SDKModule>> existingModules = new ArrayList<>();

        Collection<String> moduleNames = SDKModule.getAllModuleClassNames();
        for (String name : moduleNames) {
            try {
                Class<? extends SDKModule> clss = (Class<? extends SDKModule>) Class.forName(name);
                existingModules.add(clss);
                LogTool.d(TAG, "Class: %s found.", clss.getName());
            } catch (ClassNotFoundException e) {
                LogTool.d(TAG, e.getMessage());
            }
        }

        return existingModules;
    }

    /**
     * Returns null when no module of that type is registered.
     */
    public SDKModule getSDKModule(SDKModule.ModuleType type) {
        return moduleMap.get(type);
    }

    /**
     * Matches the exact runtime class, so a subclass of claz does not match. When nothing matches,
     * it throws instead of returning null.
     */
    public SDKModule getSDKModule(Class<? extends SDKModule> claz) throws SDKModuleNotFoundException {
        for (SDKModule module : moduleMap.values()) {
            if (module.getClass().equals(claz)) {
                return module;
            }
        }

        throw new SDKModuleNotFoundException(claz);
    }

    /**
     * Returns a new list, so callers can change it without touching the registry.
     */
    public List<SDKModule> getRegisteredModules() {
        return new ArrayList<>(moduleMap.values());
    }

    /**
     * Each module in the result comes after the modules it depends on.
     */
    public List<SDKModule> getSortedRegisteredModules() {
        TopologicalSort sorter = new TopologicalSort(getRegisteredModules());
        return sorter.getSorted();
    }

    public void showDebugView(Activity activity) {
        // Runs on the UI thread through runOnUiThread, so this can be called from any thread.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, ZenCoreDebugActivity.class);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity,intent);
        });
    }
    
    /**
     * Logs the call, then starts the activity; a null intent is ignored.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity,Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}

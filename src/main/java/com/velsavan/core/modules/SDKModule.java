/*
 * Base class for SDK feature modules, plus static metadata for each module type. Each ModuleType
 * maps to a display name, a config key and, except for the core type, a class name that
 * SDKModuleManager probes by reflection. getOrCreateModuleByType lazily builds one instance per
 * type and registers it with ZenApp's module manager. Subclasses declare their type, version,
 * readiness and dependency classes; the dependencies are resolved to instances and used by
 * TopologicalSort to order modules.
 */
package com.velsavan.core.modules;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenModuleValidationResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SDKModule {
    private static final String TAG = "tortanix";

    public enum ModuleType {
        ZENCore,
        ZENAd,
        ZENPush,
        ZENSocial,
        ZENTracking,
        ZENIap,
    }

    /**
     * moduleClassName is null for the core entry, and getAllModuleClassNames skips it.
     */
    private static class ModuleMetaInfo {
        String moduleName;
        String moduleConfigKey;
        String moduleClassName;

        public ModuleMetaInfo(String moduleName, String moduleConfigKey, String moduleClassName) {
            this.moduleName = moduleName;
            this.moduleConfigKey = moduleConfigKey;
            this.moduleClassName = moduleClassName;
        }
    }

    /**
     * Starts empty and is filled on first use by getModuleTypeMetaInfoMap, so read it through that
     * method.
     */
    static Map<ModuleType, ModuleMetaInfo> moduleTypeMetaInfoMap = new HashMap<>();

    /**
     * Double-checked creation: an unlocked lookup, then a second lookup under a lock on clazz, so
     * threads racing on one class create a single instance. This needs a no-argument constructor;
     * private or protected ones are made accessible. Any reflection failure is logged and yields
     * null. The registry key comes from the new module's getModuleType, not from the type
     * argument.
     */
    protected static <T extends SDKModule> T getOrCreateModuleByType(ModuleType type, Class<T> clazz) {
        SDKModuleManager moduleManager = ZenApp.INSTANCE.getModuleManager();
        SDKModule orgModule = moduleManager.getSDKModule(type);
        if (orgModule == null) {
            synchronized (clazz) {
                orgModule = moduleManager.getSDKModule(type);
                if (orgModule == null) {
                    try {
                        Constructor<T> constructor = clazz.getDeclaredConstructor();
                        if (Modifier.isPrivate(constructor.getModifiers()) ||
                                Modifier.isProtected(constructor.getModifiers())) {
                            constructor.setAccessible(true);
                        }
                        T newModule = constructor.newInstance();
                        moduleManager.registerModule(newModule);
                        return newModule;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogTool.e(TAG, "Failed to instantiate SDKModule type: %s with module class: %s", type.toString(), clazz.toString());
                    }
                    return null;
                }
            }
        }

        // The cast is unchecked, so if the registered module for this type is of another class, a
        // ClassCastException surfaces at the caller's assignment.
        return (T) orgModule;
    }

    /**
     * Synchronized so that concurrent first calls fill the map once. An empty map triggers the
     * fill; later calls return the same six entries.
     */
    private synchronized static Map<ModuleType, ModuleMetaInfo> getModuleTypeMetaInfoMap() {
        if (moduleTypeMetaInfoMap.isEmpty()) {
            moduleTypeMetaInfoMap = new HashMap<>();
            moduleTypeMetaInfoMap.put(ModuleType.ZENCore, new ModuleMetaInfo("ZenCore", "core", null));
            moduleTypeMetaInfoMap.put(ModuleType.ZENAd, new ModuleMetaInfo("ZenAd", "ad", "com.velsavan.ad.AdManager"));
            moduleTypeMetaInfoMap.put(ModuleType.ZENTracking, new ModuleMetaInfo("ZenTracking", "tracking", "com.velsavan.tracking.manager.TKManager"));
            moduleTypeMetaInfoMap.put(ModuleType.ZENSocial, new ModuleMetaInfo("ZenSocial", "social", "com.velsavan.social.SocialManager"));
            moduleTypeMetaInfoMap.put(ModuleType.ZENPush, new ModuleMetaInfo("ZenPush", "push", "com.velsavan.push.cn.PushManager"));
            moduleTypeMetaInfoMap.put(ModuleType.ZENIap, new ModuleMetaInfo("ZenIap", "iap", "com.velsavan.iap.IapManager"));
        }

        return moduleTypeMetaInfoMap;
    }

    private static ModuleMetaInfo getModuleMetaInfo(ModuleType type) {
        return getModuleTypeMetaInfoMap().get(type);
    }

    /**
     * Returns the five non-null class names (all types but core), in HashMap iteration order, for
     * SDKModuleManager.findAllExistingModules to probe.
     */
    public static Collection<String> getAllModuleClassNames() {
        List<String> allClassNames = new ArrayList<>();
        Collection<ModuleMetaInfo> moduleInfosCollection = getModuleTypeMetaInfoMap().values();
        for (ModuleMetaInfo moduleInfo : moduleInfosCollection) {
            if (moduleInfo.moduleClassName != null && !moduleInfo.moduleClassName.isEmpty()) {
                allClassNames.add(moduleInfo.moduleClassName);
            }
        }
        return allClassNames;
    }

    /**
     * Looks up the metadata by the subclass's own getModuleType.
     */
    public String getModuleName() {
        return getModuleMetaInfo(getModuleType()).moduleName;
    }

    public static String getModuleKey(ModuleType type) {
        return getModuleMetaInfo(type).moduleConfigKey;
    }

    /**
     * Produces text such as "version:1.2, isReady: true".
     */
    public String dumpModuleStatus() {
        StringBuilder sb = new StringBuilder();

        sb.append("version:").append(getModuleVersion());
        sb.append(", isReady: ").append(isReady());

        return sb.toString();
    }

    public abstract ModuleType getModuleType();

    public abstract String getModuleVersion();

    public abstract boolean isReady();

    /**
     * Returns null unless a subclass overrides it.
     */
    public ZenModuleValidationResult validateModule() {
        return null;
    }

    // Returns a dependent list of modules
    public List<Class<? extends SDKModule>> getDependencies()  {
        return new ArrayList<>();
    }

    /**
     * Resolves each dependency class to its registered instance by exact class. An unregistered
     * class makes getSDKModule throw SDKModuleNotFoundException, which propagates out of this
     * method.
     */
    public List<SDKModule> getDependencyModules() {
        List<SDKModule> dependencies = new ArrayList<>();
        for (Class<? extends SDKModule> clss : getDependencies()) {
            dependencies.add(ZenApp.INSTANCE.getModuleManager().getSDKModule(clss));
        }
        return dependencies;
    }

    /**
     * The default only logs; subclasses override it to initialise with the activity.
     */
    public void initOnActivityCreated(Activity activity) {
        LogTool.d(TAG, "initOnActivityCreated: %s, for module: %s does nothing", activity, getModuleName());
    }

    public void initOnApplicationCreated(Application application) {
        LogTool.d(TAG, "initOnApplicationCreated: %s, for module: %s does nothing", application, getModuleName());
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    public void onNewIntent(Activity activity, Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public abstract void showDebugView(Activity activity);

    @Override
    public String toString() {
        return "SDKModule { " +
                getModuleName() +
                " }";
    }
}

/*
 * Keeps providers in a copy-on-write list, unique by getProviderName. registerProvider checks and
 * adds under the object's lock, so two threads cannot both add the same name, while getProvider
 * and getRegisteredProviders read without locking.
 */
package com.velsavan.tracking.manager;

import com.velsavan.core.LogTool;
import com.velsavan.tracking.model.bo.TKProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered providers, in registration order, one per provider name. The dispatch thread
 * reads the list while modules register theirs from other threads.
 */
public class TKProviderManager {

    private final List<TKProvider> providers = new CopyOnWriteArrayList<>();

    public synchronized boolean registerProvider(TKProvider provider) {
        // A duplicate name returns false and keeps the provider registered first.
        if (getProvider(provider.getProviderName()) != null) {
            LogTool.w("tortanix", "provider " + provider.getProviderName() + " already registered, skip.");
            return false;
        }
        providers.add(provider);
        LogTool.i("tortanix", "provider " + provider.getProviderName() + " registered.");
        return true;
    }

    public TKProvider getProvider(String name) {
        for (TKProvider provider : providers) {
            if (provider.getProviderName().equals(name)) {
                return provider;
            }
        }
        return null;
    }

    public List<TKProvider> getRegisteredProviders() {
        // A copy is returned, so callers cannot change the registry through it.
        return new ArrayList<>(providers);
    }
}

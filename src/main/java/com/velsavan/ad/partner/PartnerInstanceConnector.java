/*
 * Routes events from SDKs that report by ad unit id alone. cache() registers an instance under its
 * adunit id, and each onX(id) looks the instance up and calls the matching method on it. An event
 * whose id was never cached is dropped without notice. Subclasses supply the SDK's own readiness
 * check and show call.
 */
package com.velsavan.ad.partner;

import com.velsavan.ad.model.bo.AdInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * For SDKs that report events by ad unit id only: finds the instance that cached the id and hands
 * it the event.
 */
public abstract class PartnerInstanceConnector {
    /**
     * Maps adunit id to instance, one instance per id: caching a second instance with the same id
     * replaces the first, and later events go to the new one. The concurrent map allows SDK
     * callbacks on other threads.
     */
    private final Map<String, AdInstance> instances = new ConcurrentHashMap<>();

    public boolean cache(AdInstance instance) {
        // Returns false and stores nothing when the instance, its adunit or its id is null,
        // because there would be no key to route events by.
        if (instance == null || instance.adunit == null || instance.adunit.id == null) {
            return false;
        }
        instances.put(instance.adunit.id, instance);
        return true;
    }

    public abstract boolean isReady(AdInstance instance);

    public abstract boolean show(AdInstance instance);

    public void onAdLoadSucceed(String id) {
        // An unknown id finds no instance and the event is ignored; the same lookup guards every
        // event method below.
        AdInstance instance = instances.get(id);
        if (instance != null) {
            instance.onAdLoadSucceed();
        }
    }

    public void onAdLoadFailed(String id, String message) {
        AdInstance instance = instances.get(id);
        if (instance != null) {
            instance.onAdLoadFailed(message);
        }
    }

    public void onAdOpened(String id) {
        AdInstance instance = instances.get(id);
        if (instance != null) {
            instance.onAdOpened();
        }
    }

    public void onAdOpenFailed(String id, String message) {
        AdInstance instance = instances.get(id);
        if (instance != null) {
            instance.onAdOpenFailed(message);
        }
    }

    public void onAdClosed(String id) {
        AdInstance instance = instances.get(id);
        if (instance != null) {
            instance.onAdClosed();
        }
    }

    public void onAdClicked(String id) {
        AdInstance instance = instances.get(id);
        if (instance != null) {
            instance.onAdClicked();
        }
    }

    public void onAdRewarded(String id) {
        AdInstance instance = instances.get(id);
        if (instance != null) {
            instance.onAdRewarded();
        }
    }
}

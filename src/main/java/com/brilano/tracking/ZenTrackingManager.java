/*
 * Fans every tracking call out to a list of registered providers, so the app makes one call per
 * event and each analytics back end receives it. Callers get the shared manager through
 * getInstance, add providers with RegisterTrackingProvider, then forward activity lifecycle
 * callbacks and log events through it. Each method loops over the list in registration order and
 * passes the same arguments unchanged to each provider. onDestroy is the end of a cycle: after it,
 * getInstance builds a fresh manager with an empty list, so providers must be registered again.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenTrackingManager implements ITrackingProvider {

    /**
     * Providers in registration order; duplicates are kept, so a provider registered twice
     * receives every call twice.
     */
    private List<ITrackingProvider> mTrackingInstances = new ArrayList<>();
    /**
     * Created lazily by getInstance and reset to null by onDestroy.
     */
    private static ZenTrackingManager mInstance = null;

    //region public methods
    private ZenTrackingManager() {}

    public static ZenTrackingManager getInstance() {

        // The first call after start-up, or after onDestroy, creates the instance; later calls
        // return that same object.
        if (mInstance == null) {

            mInstance = new ZenTrackingManager();
        }

        return mInstance;
    }

    /**
     * Null is accepted here, but the first dispatch would then throw a NullPointerException when
     * it calls a method on that element.
     */
    public void RegisterTrackingProvider(ITrackingProvider provider) {
        mTrackingInstances.add(provider);
    }

    //call this on activity onCreate event
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // An exception thrown by one provider ends the loop, so providers later in the list do not
        // receive that call.
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onCreate(savedInstanceState);
        }
    }

    //call this on activity onPause event
    @Override
    public void onPause() {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onPause();
        }
    }

    //call this on activity onDestroy event
    @Override
    public void onDestroy() {

        // Providers get onDestroy before the singleton is dropped, while this manager still holds
        // the list.
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onDestroy();
        }

        // Releases the manager and its provider list; the next getInstance returns a new, empty
        // manager.
        mInstance = null;
    }


    //call this on activity onResume event
    @Override
    public void onResume() {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onResume();
        }
    }

    //call this on activity onStart event
    @Override
    public void onStart() {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onStart();
        }
    }
    //call this on activity onStop event
    @Override
    public void onStop() {

        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onStop();
        }
    }

    //call this if current user is a existing user
    @Override
    public void setExistingUser(boolean existingUser) {
        // Each provider gets the same flag; nothing is stored here, so providers registered later
        // never learn it.
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).setExistingUser(existingUser);
        }
    }
    //endregion


    //region standard event tracking
    @Override
    public void onEventSocialLogin(String network, String event) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onEventSocialLogin(network, event);
        }
    }

    @Override
    public void onEventPurchase(String sku, String title, float price, String currency,
                                String orderid, String paymethod) {
        // Price and currency go through unconverted, so each provider receives the same figures,
        // e.g. 0.99 and "USD".
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onEventPurchase(sku, title, price, currency, orderid, paymethod);
        }
    }

    @Override
    public void logLevelAchieveEvent(String levelID, String levelName, String score) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logLevelAchieveEvent(levelID, levelName, score);
        }
    }

    @Override
    public void logAdImpressionEvent(String adLocation) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logAdImpressionEvent(adLocation);
        }
    }

    @Override
    public void logAdClickEvent(String adLocation) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logAdClickEvent(adLocation);
        }
    }

    @Override
    public void logCompleteTutorialEvent(String tutorialName, String character, boolean success) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logCompleteTutorialEvent(tutorialName, character, success);
        }
    }

    @Override
    public void logRateEvent(String category, String action, String label, int count, float value) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logRateEvent(category, action, label, count, value);
        }
    }

    @Override
    public void logSpendCreditsEvent(String itemName, String itemType, String itemId, float coinCost) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logSpendCreditsEvent(itemName, itemType, itemId, coinCost);
        }
    }

    @Override
    public void logStartTrialEvent(String orderid, String currency, float value) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logStartTrialEvent(orderid, currency, value);
        }
    }

    @Override
    public void logSubscribeEvent(String orderid, String currency, float value) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logSubscribeEvent(orderid, currency, value);
        }
    }

    @Override
    public void logUnlockAchievementEvent(String achievement) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logUnlockAchievementEvent(achievement);
        }
    }

    @Override
    public void logContactEvent() {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).logContactEvent();
        }
    }

    @Override
    public void setUserProperty(String name, String value) {
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).setUserProperty(name, value);
        }
    }

    //call this for custom events
    @Override
    public void onEventCommon(String category, HashMap<String, String> map) {
        // All providers share the same map object, so a provider that modifies it changes what
        // later providers in the list receive.
        for (int i = 0; i < mTrackingInstances.size(); i++) {
            mTrackingInstances.get(i).onEventCommon(category, map);
        }
    }
    //endregion

}

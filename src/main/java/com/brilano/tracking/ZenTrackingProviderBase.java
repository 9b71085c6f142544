/*
 * Gives tracking providers default bodies for onCreate and the ad, tutorial, rating, spending,
 * trial, subscription, achievement and contact events, each of which only writes a log line under
 * the shared tag. The line is the concrete class name followed directly by the method name, with
 * no separator or arguments. Methods without a body here, such as the other lifecycle callbacks,
 * purchase, login, level, user property and custom events, must be written by each subclass.
 */
package com.brilano.tracking;

import android.os.Bundle;

import com.brilano.tortanix.ZenLog;

public abstract class ZenTrackingProviderBase implements ITrackingProvider {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // TAG is the interface constant, the same tag as ITrackingProvider.TAG in the other
        // methods.
        ZenLog.print(TAG, getClass().getName() + "created");
    }

    @Override
    public void logAdImpressionEvent(String adLocation) {

        // For a subclass named com.example.FooProvider this logs
        // "com.example.FooProviderlogAdImpressionEvent"; adLocation itself is not logged.
        ZenLog.print(ITrackingProvider.TAG, getClass().getName() + "logAdImpressionEvent");
    }

    @Override
    public void logAdClickEvent(String adLocation) {

        ZenLog.print(ITrackingProvider.TAG, getClass().getName() + "logAdClickEvent");
    }

    @Override
    public void logCompleteTutorialEvent(String tutorialName, String character, boolean success) {

        ZenLog.print(ITrackingProvider.TAG, getClass().getName() + "logCompleteTutorialEvent");
    }

    @Override
    public void logRateEvent(String category, String action, String label, int count, float value) {

        ZenLog.print(ITrackingProvider.TAG, getClass().getName() + "logRateEvent");
    }

    @Override
    public void logSpendCreditsEvent(String itemName, String itemType, String itemId, float coinCost) {

        ZenLog.print(ITrackingProvider.TAG, getClass().getName() + "logSpendCreditsEvent");
    }

    @Override
    public void logStartTrialEvent(String orderid, String currency, float value) {

        ZenLog.print(ITrackingProvider.TAG, getClass().getName() + "logStartTrialEvent");
    }

    @Override
    public void logSubscribeEvent(String orderid, String currency, float value) {

        ZenLog.print(ITrackingProvider.TAG, getClass().getName() + "logSubscribeEvent");
    }

    @Override
    public void logUnlockAchievementEvent(String achievement) {

        ZenLog.print(ITrackingProvider.TAG, getClass().getName() + "logUnlockAchievementEvent");
    }

    @Override
    public void logContactEvent() {

        // With no arguments, this line is all the base class records for the event.
        ZenLog.print(ITrackingProvider.TAG, getClass().getName() + "logContactEvent");
    }
}

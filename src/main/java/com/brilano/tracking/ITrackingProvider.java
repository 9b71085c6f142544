package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Each method mirrors one activity callback or one event, and the manager forwards it to every
 * registered provider.
 */
public interface ITrackingProvider {

        /**
         * Log tag shared by every provider, including the messages printed by the base class.
         */
        final static String TAG = "zentracking";


        //region life cycle event
        //call this in your activity OnCreate() event
        public void onCreate(Bundle savedInstanceState);

        //call this in your activity onPause() event
        public void onPause();

        //call this in your activity onResume() event
        public void onResume();

        //call this in your activity onStart() event
        public void onStart();

        //call this in your activity onStop() event
        public void onStop();

        //call this in your activity onDestroy() event
        public void onDestroy();
        //endregion

        //region user
        //call this if current user is a existing user
        public void setExistingUser(boolean existingUser);
        //endregion

        //region standard events
        //call this on social network login event
        public void onEventSocialLogin(String network, String event);

        //call this on purchase event, call this method after verify the order successfully
        public void onEventPurchase(String sku, String title, float price, String currency, String orderid, String paymethod);


        //call this when user gain a level,
        public void logLevelAchieveEvent(String levelID, String levelName, String score);
        //endregion


        //region ad event
        //call this when ad got an impression
        public void logAdImpressionEvent(String adLocation);

        //call this when ad got clicked
        public void logAdClickEvent(String adLocation);
        //endregion

        //region other events

        public void logCompleteTutorialEvent(String tutorialName, String character, boolean success);

        /**
         * The count and value arguments are passed through unchanged by the manager, and no range
         * is enforced before they reach a provider.
         */
        public void logRateEvent(String category, String action, String label, int count, float value);

        public void logSpendCreditsEvent(String itemName, String itemType, String itemId, float coinCost);

        public void logStartTrialEvent(String orderid, String currency, float value);

        public void logSubscribeEvent(String orderid, String currency, float value);

        public void logUnlockAchievementEvent(String achievement);

        public void logContactEvent();
        //endregion

        //region custom event
        public void setUserProperty(String name, String value);

        /**
         * The map goes to every registered provider unchanged, so a provider that modifies it
         * affects those called after it.
         */
        public void onEventCommon(String event, HashMap<String, String> map);
        //endregion

}

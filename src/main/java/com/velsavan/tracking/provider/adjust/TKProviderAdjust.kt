/*
 * Connects the app's tracking layer to the Adjust SDK, from starting the SDK through deep links to
 * sending events. initWithModel checks the provider model. It then either starts the SDK at once
 * through doInitAdjust, or leaves that for a later doInitAdjust call when ZenApp uses the
 * ALConsentFlow and directlyInitAdjustSDK is false. It also subscribes this object to EventBus and
 * registers activity lifecycle callbacks. Deep links come in three ways: the deferred-deeplink
 * listener posts a sticky AdjustDeepLinkResponseEvent, while onMainActivityCreated and onNewIntent
 * pass matching URLs to Adjust.processAndResolveDeeplink, and each way also reports an internal
 * SDK event. Tracking methods build AdjustEvent objects from the recorder model's eventToken, and
 * handleEventParam copies callback parameters onto them; "_revenue_paid" events with a source go
 * through AdjustAdRevenue instead.
 */
package com.velsavan.tracking.provider.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustDeeplink
import com.adjust.sdk.AdjustEvent
import com.google.gson.JsonObject
import com.safedk.android.utils.Logger
import com.velsavan.core.LogTool
import com.velsavan.core.ZenApp
import com.velsavan.core.ZenRuntimeProperties
import com.velsavan.core.ui.ZenCommonListActivity
import com.velsavan.core.ui.listview.BasicInfoItem
import com.velsavan.core.ui.listview.ButtonItem
import com.velsavan.core.ui.listview.ListItem
import com.velsavan.tracking.manager.TKInternalManager
import com.velsavan.tracking.manager.TKManager
import com.velsavan.tracking.message.ActivityCreatedMessage
import com.velsavan.tracking.model.bo.TKProvider
import com.velsavan.tracking.model.po.TKEvent
import com.velsavan.tracking.model.po.TKEventRecorderModel
import com.velsavan.tracking.model.po.TKProviderModel
import com.velsavan.tracking.provider.adjust.deeplink.AdjustDeepLinkResponseEvent
import com.velsavan.tracking.provider.adjust.deeplink.AdjustDeeplinkDispatcher

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TKProviderAdjust : TKProvider() {
    /**
     * Set to true only as the last step of doInitAdjust; doInitAdjust reads it to skip a second
     * start, and the debug view shows it.
     */
    var adjustInitialied = false
    /**
     * Read by doInitAdjust right after Adjust.initSdk: when true, Adjust.onResume() is called once
     * to stand in for the resume that happened before the SDK started. Nothing in this class sets
     * it, so it must be set from outside before doInitAdjust runs.
     */
    var needOnResumeOnAdjustInitialized = false

    /**
     * Filled asynchronously by the Adjust.getSdkVersion callback in doInitAdjust, so getSDKVersion
     * returns an empty string until that callback has run.
     */
    var sdkVersion = ""

    /**
     * Returns false without calling super when the provider is not "adjust" or the appToken is
     * null or empty; isAutoRecord only produces a warning. super.initWithModel runs before
     * doInitAdjust, which reads the inherited model property for the appToken.
     */
    override fun initWithModel(context: Context, model: TKProviderModel): Boolean {
        if (model.provider != "adjust") {
            LogTool.e(TAG, "TKProviderAdjust initWithModel failed, invalid provider model type")
            return false
        }

        if (model.appToken == null || model.appToken.isEmpty()) {
            LogTool.e(
                TAG,
                "ZENTKProviderAdjust init:withModel: config error, no appToken for provider adjust."
            )
            return false
        }

        if (model.isAutoRecord) {
            LogTool.w(
                TAG,
                "TKProviderAdjust initWithModel config issue. provider adjust does not support isAutoRecord. Check your tracking_config.json"
            )
        }

        super.initWithModel(context, model)

        // When this branch is taken, the SDK is not started here, so adjustInitialied stays false
        // until something else calls doInitAdjust.
        if (!directlyInitAdjustSDK && ZenApp.isUseALConsentFlow()) {
            LogTool.d(TAG, "TKProviderAdjust wait for max sdk to be initialized for using ALConsentFlow.")
        } else {
            doInitAdjust(context)
            LogTool.d(TAG, "TKProviderAdjust init at once if max mediation is not activated.")
        }

        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // initWithModel calls safe. Because onMainActivityCreated is a sticky subscriber,
        // registering here also delivers an ActivityCreatedMessage that was posted earlier.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            LogTool.d(TAG, "TKProviderAdjust register on eventbus as a subscriber.")
        }

        // If getApplication returns null, no callbacks are registered. Each successful call adds a
        // new callbacks instance that holds this provider.
        ZenApp.getApplication()?.registerActivityLifecycleCallbacks(
            AdjustActivityLifecycleCallbacks(this)
        )

        return true
    }

     /**
      * Starts the SDK at most once: it reads the version, picks the environment, builds a config
      * with the deferred-deeplink listener, calls initSdk, may call onResume, starts ADID polling
      * and only then sets the flag. If any step throws, the flag stays false and a later call
      * tries again.
      */
     fun doInitAdjust(context:Context) {
        if (adjustInitialied) {
            LogTool.d(TAG,"doInitAdjust already initialized, skip.")
            return
        }

        // The callback may run after this method returns. It strips a leading "android" from the
        // reported string and ignores a null or empty result, which leaves sdkVersion as it was.
        Adjust.getSdkVersion {
            if (it != null && it.isNotEmpty()) {
                // TODO hardcode prefix for adjust sdkVersion
                sdkVersion = if (it.startsWith("android")) {
                    it.removePrefix("android")
                } else {
                    it
                }
            }
        }

        // Sandbox is the default; production is used only when TKManager reports isProduction.
        var env = AdjustConfig.ENVIRONMENT_SANDBOX
        if (TKManager.getInstance().isProduction) {
            env = AdjustConfig.ENVIRONMENT_PRODUCTION
        }

        val config = AdjustConfig(
            context,
            model.appToken,
            env
        )
        // A null uri becomes an empty string, and that empty value is still posted and reported.
        config.setOnDeferredDeeplinkResponseListener { uri: Uri? ->
            LogTool.d(TAG,  "Adjust : launchReceivedDeeplink : $uri")
            val deeplinkString = uri?.toString() ?: ""

            // Posted sticky, so a subscriber that registers after the link arrives, such as the
            // dispatcher from setTkAdjustListener, can still receive the latest response.
            EventBus.getDefault().postSticky(AdjustDeepLinkResponseEvent(deeplinkString))

            val params = JsonObject()
            params.addProperty("deeplink", deeplinkString)
            TKInternalManager.trackSDKEventWithSdkHttp(TKEvent("adjust_deeplink_resp", params))

            // return true if you need adjust to continue the deeplink.
            return@setOnDeferredDeeplinkResponseListener false
        }

        Adjust.initSdk(config)

        // important, we missed the Activity's onResume event due to late initialization.
        if (needOnResumeOnAdjustInitialized) {
            Adjust.onResume()
            LogTool.i(TAG,  "TKProviderAdjust, doInitAdjust need to call Adjust.onResume() for we missed the Activity's onResume event due to late initialization.")
        }

        // Starts asynchronous ADID polling that continues after this method returns.
        updateAdjustId()

        adjustInitialied = true

        LogTool.i(TAG,"TKProviderAdjust initWithModel with adjust in environment: %s with apptoken: %s", env, model.appToken)
    }

    /**
     * Delivered on the main thread. Because the subscription is sticky, it also gets the last
     * message posted before registration. A null message makes the !! throw, and the catch below
     * logs that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMainActivityCreated(activityCreatedMessage: ActivityCreatedMessage?) {
        try {
            // The message holds the activity as a reference, so the activity may already have been
            // collected; in that case the method stops.
            val activity = activityCreatedMessage!!.activity.get()
            if (activity == null) {
                LogTool.e(TAG, "onMainActivityCreated, activity is no longer exist, skip.")
                return
            }

            val intentData = activityCreatedMessage.intentData
            val url = intentData?.toString() ?: ""

            LogTool.d(TAG, "AdjustProvider onActivityCreated: $activity with data: $intentData url: $url")
            if (url.isEmpty()) {
                LogTool.d(TAG, "onActivityCreated without url.")
                return
            }

            // check model scheme, we dispatch the scheme
            if (model != null && model.deeplinkScheme?.isNotEmpty() == true && url.contains(model.deeplinkScheme)) {
                LogTool.d(TAG, "Adjust.appWillOpenUrl onActivityCreated: $activity with url: $url")
                // Uses the application context, not the activity. The callback only logs the
                // resolved link.
                Adjust.processAndResolveDeeplink(
                    AdjustDeeplink(intentData),
                    activity.applicationContext
                ) { deepLink -> LogTool.d("processAndResolveDeeplink: ", deepLink) }

                val params = JsonObject()
                params.addProperty("deeplink", url)
                // The "type" value tells this launch path apart from the "onNewIntent" one in the
                // reported event.
                params.addProperty("type", "onActivityCreate")
                TKInternalManager.trackSDKEventWithSdkHttp(
                    TKEvent(
                        "adjust_deeplink_launch",
                        params
                    )
                )
            } else {
                LogTool.d(TAG, "onActivityCreated without scheme or scheme does not match.")
            }
        } catch (exp: Exception) {
            LogTool.e(
                TAG,
                exp.message
            )
        }
    }

    /**
     * Follows the same matching and reporting steps as onMainActivityCreated, but reads the URL
     * from the new intent. super.onNewIntent is called first, even when activity or intent is
     * null.
     */
    override fun onNewIntent(activity: Activity?, intent: Intent?) {
        super.onNewIntent(activity, intent)
        if (activity == null || intent == null) {
            LogTool.e(TAG, "onNewIntent, invalid parameter activity or intent")
            return
        }

        val url = intent.data?.toString() ?: ""
        LogTool.d(TAG, "AdjustProvider onNewIntent: $activity with url: $url")
        if (url.isEmpty()) {
            LogTool.d(TAG, "onNewIntent without url.")
            return
        }

        // check model scheme, we dispatch the scheme
        if (model != null && model.deeplinkScheme?.isNotEmpty() == true && url.contains(model.deeplinkScheme)) {
            LogTool.d(TAG, "Adjust.appWillOpenUrl onNewIntent: $activity with url: $url")

            // Passes intent.data directly, the same Uri whose string form matched the scheme
            // above.
            Adjust.processAndResolveDeeplink(
                AdjustDeeplink(intent.data),
                activity.applicationContext
            ) {
                LogTool.d("processAndResolveDeeplink: ", it)
            }

            val params = JsonObject()
            params.addProperty("deeplink", url)
            params.addProperty("type", "onNewIntent")
            TKInternalManager.trackSDKEventWithSdkHttp(
                TKEvent(
                    "adjust_deeplink_launch",
                    params
                )
            )
        } else {
            LogTool.d(TAG, "onNewIntent without scheme or scheme does not match.")
        }
    }

   /**
    * Asks Adjust for the ADID asynchronously. A non-empty value is stored in ZenRuntimeProperties;
    * a null or empty value schedules another full attempt 1000 ms later, and this repeats until a
    * value arrives.
    */
   private fun updateAdjustId() {
        Adjust.getAdid {
            val deviceIdentifier = if (it == null || it.isEmpty()) {
                ""
            } else {
                it
            }
            if (deviceIdentifier.isNotEmpty()) {
                ZenRuntimeProperties.setAdjustId(deviceIdentifier)
                LogTool.i(TAG, "TKProviderAdjust updateAdjust: $deviceIdentifier")
            } else {
                // Handler() with no argument uses the Looper of the thread running this callback
                // to schedule the retry.
                Handler().postDelayed({ updateAdjustId() }, 1000)
            }
        }
    }

    override fun getProviderName(): String {
        return "adjust"
    }

    override fun getSDKVersion(): String {
        return sdkVersion
    }

    /**
     * Builds a two-item list and opens it in ZenCommonListActivity: a button that asks Adjust to
     * forget this device, and a row that shows whether the SDK has been started.
     */
    override fun showDebugView(context: Context) {
        super.showDebugView(context)

        val data: MutableList<ListItem> = ArrayList()
        data.add(
            ButtonItem("Forget this device") {
                // The ADID is fetched when the button is tapped. If it is null or empty, nothing
                // is opened.
                Adjust.getAdid {
                    if (it != null && it.isNotEmpty()) {
                        val url: String = String.format(
                            "http://app.adjust.com/forget_device?app_token=%s&adid=%s",
                            model.appToken,
                            it
                        )

                        // Opens the forget_device URL, built from the appToken and the ADID, with
                        // ACTION_VIEW, so whichever app handles the link makes the request.
                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(
                            context,
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        )
                    }
                }
            }
        )
        // Shows adjustInitialied as it was when the list was built; the row does not change
        // afterwards.
        data.add(
            BasicInfoItem(
                "Adjust Initialized",
                adjustInitialied.toString(),
                BasicInfoItem.BasicInfoStyle.SubTitle
            )
        )

        ZenCommonListActivity.startCommonListActivity(data, "Debugger for ${getProviderName()}", context)
    }

    /**
     * Returns false only when the model is null. The Float revenue becomes a Double under the
     * given currency, and orderId is set only when the parameter exists and its string is not
     * empty.
     */
    override fun trackStandardPurchase(
        model: TKEventRecorderModel?,
        revenue: Float,
        currency: String,
        params: JsonObject?
    ): Boolean {
        return if (model == null) {
            LogTool.e(TAG, "ZENTKProviderAdjust.trackStandardPurchase: failed for no valid model")
            false
        } else {
            val adjustEvent = AdjustEvent(model.eventToken)
            adjustEvent.setRevenue(revenue.toDouble(), currency)
            if (params != null && params.has("orderId")) {
                if (params.get("orderId").asString.isNotEmpty()) {
                    adjustEvent.setOrderId(params.get("orderId").asString)
                }
            }
            // Called after the revenue and order ID are set, so only callback parameters are added
            // from params.
            handleEventParam(adjustEvent, params)
            Adjust.trackEvent(adjustEvent)
            true
        }
    }

    /**
     * Tracks only when the requested level equals model.level. For example, model.level 5 and
     * level 3 returns false with a debug log, and nothing is sent.
     */
    override fun trackStandardLevelAchieved(
        model: TKEventRecorderModel?,
        level: Int,
        param: JsonObject?
    ): Boolean {
        return if (model == null) {
            LogTool.e(
                TAG,
                "ZENTKProviderAdjust.trackStandardLevelAchieved: failed for no valid model"
            )
            false
        } else if (model.level != level) {
            LogTool.d(
                TAG,
                "ZENTKProviderAdjust.trackStandardLevelAchieved: skip level: %d , for model.level(%d) not match",
                level,
                model.level
            )
            false
        } else {
            val adjustEvent = AdjustEvent(model.eventToken)
            handleEventParam(adjustEvent, param)
            Adjust.trackEvent(adjustEvent)
            true
        }
    }

    /**
     * Tracks only when param has "ecpm", which is treated as revenue per thousand impressions and
     * always as USD. For example, ecpm 2.5 gives 2.5 / 1000 = 0.0025 USD. The division is done in
     * Float before the conversion to Double.
     */
    override fun trackStandardAdImpression(
        model: TKEventRecorderModel?,
        adType: String,
        param: JsonObject?
    ): Boolean {
        return if (model == null) {
            LogTool.e(
                TAG,
                "ZENTKProviderAdjust.trackStandardAdImpression: failed for no valid model"
            )
            false
        } else {
            var report = false
            val adjustEvent = AdjustEvent(model.eventToken)
            if (param != null && param.has("ecpm")) {
                adjustEvent.setRevenue((param.get("ecpm").asFloat / 1000).toDouble(), "USD")
                handleEventParam(adjustEvent, param)
                Adjust.trackEvent(adjustEvent)
                report = true
            } else {
                LogTool.e(
                    TAG,
                    "ZENTKProviderAdjust.trackStandardAdImpression param does not contain ecpm."
                )
            }
            // False when ecpm is missing, in which case no event is sent.
            report
        }
    }

    /**
     * Sends a plain token event; params only add callback parameters.
     */
    override fun trackStandardAdIvPlay(model: TKEventRecorderModel?, param: JsonObject?): Boolean {
        return if (model == null) {
            LogTool.e(TAG, "ZENTKProviderAdjust.trackStandardAdIvPlay: failed for no valid model")
            false
        } else {
            val adjustEvent = AdjustEvent(model.eventToken)
            handleEventParam(adjustEvent, param)
            Adjust.trackEvent(adjustEvent)
            true
        }
    }

    /**
     * Same as trackStandardAdIvPlay, using the rewarded-play model's eventToken.
     */
    override fun trackStandardAdRvPlay(model: TKEventRecorderModel?, param: JsonObject?): Boolean {
        return if (model == null) {
            LogTool.e(TAG, "ZENTKProviderAdjust.trackStandardAdRvPlay: failed for no valid model")
            false
        } else {
            val adjustEvent = AdjustEvent(model.eventToken)
            handleEventParam(adjustEvent, param)
            Adjust.trackEvent(adjustEvent)
            true
        }
    }

    /**
     * Returns null when the event has no source, which tells trackEvent to use the token path
     * instead. Revenue is always set in USD, and network, unit and placement are copied as they
     * are.
     */
    fun makeAdjustAdRevenueEvent(event: TKEvent): AdjustAdRevenue? {
       return if (event.getSource().isNullOrEmpty()) {
            null
        } else {
            val adRevenue = AdjustAdRevenue(event.getSource())

            adRevenue.setRevenue(event.getRevenue(), "USD")
            adRevenue.setAdRevenueNetwork(event.getAdNetwork())
            adRevenue.setAdRevenueUnit(event.getUnit())
            adRevenue.setAdRevenuePlacement(event.getPlacement())

            adRevenue
        }
    }

    /**
     * A name such as "ad_revenue_paid" that has a source goes to trackAdRevenue and returns true
     * even when model is null. Any other event, or a revenue event with no source, falls through
     * to the token-based trackEvent, which needs a model.
     */
    override fun trackEvent(model: TKEventRecorderModel?, event: TKEvent): Boolean {
        // We pass all the revenue as usd!
        if (event.name.endsWith("_revenue_paid")) {
            val adRevenueEvent = makeAdjustAdRevenueEvent(event)
            if (adRevenueEvent != null) {
                Adjust.trackAdRevenue(adRevenueEvent)
                LogTool.d(TAG, "Adjust.trackAdRevenue for revenue_paid event: $adRevenueEvent")
                return true
            }
        }

        return trackEvent(model, event.name, event.parameters)
    }

    /**
     * Copies only the entries of a "CallbackParameter" object, and ignores every other key. For
     * {"CallbackParameter":{"uid":"42"},"x":1}, one callback parameter uid=42 is added. A value
     * that cannot be read as a string throws; the exception is logged, and entries added before it
     * remain on the event.
     */
    fun handleEventParam(adjustEvent: AdjustEvent, param: JsonObject?) {
        if (param == null) {
            return
        }
        try {
            if (param.has("CallbackParameter") && param.get("CallbackParameter").isJsonObject) {
                val callbackParam = param.get("CallbackParameter").asJsonObject
                for (key in callbackParam.keySet()) {
                    adjustEvent.addCallbackParameter(key, callbackParam[key].asString)
                }

                LogTool.d(TAG, "Adjust.trackEvent addCallbackParameter: $callbackParam")
            }
        } catch (exp: Exception) {
            LogTool.e(
                TAG,
                "ZENTKProviderAdjust.trackEvent, addCallbackParameter failed: " + exp.message
            )
        }
    }

    /**
     * The Adjust event is identified only by model.eventToken. A null model returns false and is
     * logged at verbose level.
     */
    override fun trackEvent(
        model: TKEventRecorderModel?,
        name: String,
        param: JsonObject?
    ): Boolean {
        // adjust only support the event with eventToken, custom event is not support yet
        if (model == null) {
            LogTool.v(
                TAG,
                "ZENTKProviderAdjust.trackEvent, skip, do not record without a model"
            )
            return false
        } else {
            val adjustEvent = AdjustEvent(model.eventToken)
            handleEventParam(adjustEvent, param)
            Adjust.trackEvent(adjustEvent)
            LogTool.d(TAG, "Adjust.trackEvent $adjustEvent")
            return true
        }
    }

    override fun hasDebugView(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "tortanix"

        /**
         * Shared by all instances and created at most once per process.
         */
        private var dispatcher: AdjustDeeplinkDispatcher? = null

        /**
         * The first call creates the dispatcher with the given listener, even if that listener is
         * null, and registers it on EventBus. Every later call only logs an error and keeps the
         * first listener.
         */
        @JvmStatic
        fun setTkAdjustListener(tkAdjustListener: TKAdjustListener?) {
            if (dispatcher == null) {
                dispatcher = AdjustDeeplinkDispatcher(tkAdjustListener)
                if (!EventBus.getDefault().isRegistered(dispatcher)) {
                    EventBus.getDefault().register(dispatcher);
                }
            } else {
                LogTool.e(TAG, "setTkAdjustListener can only be set once.");
            }
        }

        // SafeDK-instrumented wrapper around Context.startActivity
        @JvmStatic
        fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context: Context, intent: Intent?) {
            // The log line is written before the null check, so it appears even when no activity
            // is started.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }

        /**
         * Read only in initWithModel, so it must be set before that call to have any effect. True
         * starts the SDK at once, even when ZenApp uses the ALConsentFlow.
         */
        var directlyInitAdjustSDK: Boolean = false
    }
}

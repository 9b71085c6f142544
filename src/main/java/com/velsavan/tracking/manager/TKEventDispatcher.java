/*
 * Routes tracking calls from the app to analytics providers, using event models that map each
 * event name to a group of recorders, each recorder naming a provider. Registration, alias and
 * tracking calls post their work to one background HandlerThread, so the alias and model maps are
 * changed there in posting order. trackEvent resolves an alias first. It then sends fixed standard
 * names to their typed trackStandard* methods, registered names to each recorder's provider, and
 * unregistered names to providers that auto-record. Only-once markers for plain events and
 * versioned SDK events are kept in a private SharedPreferences file and written before the event
 * is sent. When not in production mode, each delivered event is also copied to the debug event
 * log.
 */
package com.velsavan.tracking.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.JsonObject;
import com.velsavan.core.LogTool;
import com.velsavan.tracking.manager.debug.TKDebugEventLog;
import com.velsavan.tracking.manager.debug.TKDebugManager;
import com.velsavan.tracking.manager.protocol.TKSDKEvent;
import com.velsavan.tracking.manager.protocol.TKSDKEventMessage;
import com.velsavan.tracking.manager.useract.TKUserActEventsHandler;
import com.velsavan.tracking.manager.userltv.TKUAC25Recorder;
import com.velsavan.tracking.manager.userprofile.TKAutoEventsHandler;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.model.po.TKEvent;
import com.velsavan.tracking.model.po.TKEventModel;
import com.velsavan.tracking.model.po.TKEventRecorderModel;
import com.velsavan.tracking.utils.JsonObjectBuilder;
import com.velsavan.tracking.utils.TKUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dispatches tracking calls to the registered providers. Every public entry point posts to one
 * background HandlerThread, so the maps below are written only on that thread (getRegisteredEvents
 * reads the model names under the map's lock), and work runs in the order it was posted.
 */
public class TKEventDispatcher {

    /**
     * Name of the SharedPreferences file for only-once markers. trackOnlyOnceEvent keys by plain
     * event name and trackSDKEvent by name@version, so both key forms live in this one file.
     */
    private static final String ONLY_ONCE_RECORDS = "TKOnlyOnceRecords";
    /**
     * Persisted markers, each a boolean true stored under the key of an event already sent.
     * Written on the dispatch thread, but getOnlyOnceRecords reads it from the caller's thread.
     */
    private SharedPreferences eventOnlyOnceRecords;

    /**
     * Bound to the dispatch thread's looper; posted tasks run one at a time in FIFO order, which
     * lets a task queued later rely on registrations queued earlier.
     */
    private Handler mHandler;
    /**
     * Started in the constructor; its looper backs mHandler.
     */
    private HandlerThread disptachThread;

    /**
     * A event maps eventName to eventModel, iterate it's recorders when need to track an event
     */
    private Map<String, TKEventModel> eventModelMap = Collections.synchronizedMap(new HashMap<String, TKEventModel>());

    /**
     * A map of eventName to aliasName.
     * if alias found, all event which use eventName as name argument will be tracked by aliasName
     */
    private Map<String, String> aliasNameMap = new HashMap<>();

    /**
     * Resolves the provider name stored in each recorder, and lists registered providers for
     * recorder registration and for auto-recorded events.
     */
    private TKProviderManager mProviderManager;
    /**
     * Used only from tasks posted by checkAndSendAutoEvent.
     */
    private TKAutoEventsHandler mAutoEventsHandler;
    /**
     * Used only from tasks posted by checkAndSendUserActEvents.
     */
    private TKUserActEventsHandler mUserActEventsHandler;

    /**
     * Updated on the dispatch thread by trackOnAdRevenuePaid and handed out as is by
     * getUAC25Recorder.
     */
    private TKUAC25Recorder mUAC25Recorder;

    public TKEventDispatcher(Context context, TKProviderManager providerManager) {
        // The file is opened once here and reused by every only-once check and marker write.
        eventOnlyOnceRecords = context.getSharedPreferences(ONLY_ONCE_RECORDS, Context.MODE_PRIVATE);

        // The thread must be started before getLooper, because getLooper returns null for a thread
        // that has not started and the Handler could not be built on it.
        disptachThread = new HandlerThread("ZTKEventDispatcher");
        disptachThread.start();
        mHandler = new Handler(disptachThread.getLooper());

        // Built on the caller's thread, but their work only runs inside posted tasks.
        mAutoEventsHandler = new TKAutoEventsHandler(context);
        mUserActEventsHandler = new TKUserActEventsHandler(context);

        mUAC25Recorder = new TKUAC25Recorder(context);

        mProviderManager = providerManager;

        // initRecorder is the first task on the queue, so revenue updates posted later by
        // trackOnAdRevenuePaid run after it. getUAC25Recorder, however, returns the object at
        // once, possibly before this task has run.
        mHandler.post(() -> {
            mUAC25Recorder.initRecorder();
        });
    }

    /**
     * Runs on the caller's thread with no posting.
     */
    public TKUAC25Recorder getUAC25Recorder() {
        return mUAC25Recorder;
    }

    /**
     * The revenue is added on the dispatch thread. The boolean from updateUserAdRevenue is only
     * written to the log, so the caller gets no result.
     */
    public void trackOnAdRevenuePaid(final double revenue) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean result = mUAC25Recorder.updateUserAdRevenue(revenue);
                LogTool.i("tortanix", "get ad revenue paid message: %f, today accu ad revenue: %f, record it %s",
                        revenue, mUAC25Recorder.getTodayAdRevenue(),
                        result ? "SUCCEED" : "FAILED");
            }
        });
    }

    /**
     * Returns true at once, before any registration has run. The list is read later on the
     * dispatch thread, so it should stay unchanged until that task runs.
     */
    public boolean initWithEventModels(List<TKEventModel> eventModels) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each registerEventModel call posts its own task, so these registrations run
                // after this task ends, not inline.
                for (TKEventModel model : eventModels) {
                    registerEventModel(model);
                }

                // Providers are asked for their recorders inside this same task. If a provider
                // calls registerEventModelWithRecorder from here, that post queues behind the
                // model registrations above, so its recorders are added to the configured models
                // rather than creating them first.
                for (TKProvider provider : mProviderManager.getRegisteredProviders()) {
                    provider.onRegisterEventRecorders(TKEventDispatcher.this);
                }
            }
        });
        return true;
    }

    /**
     * Posted like the rest, so auto events are checked only after earlier registration and
     * tracking tasks have run.
     */
    public void checkAndSendAutoEvent() {
        mHandler.post(() -> {
            if (null == mAutoEventsHandler) {
                return;
            }
            mAutoEventsHandler.checkAndSendAutoEvents();
        });
    }

    /**
     * userId is captured now and passed unchanged to the handler on the dispatch thread.
     */
    public void checkAndSendUserActEvents(String userId) {
        mHandler.post(() -> {
            if (null == mUserActEventsHandler) {
                return;
            }
            mUserActEventsHandler.checkAndSendUserActEvents(userId);
        });
    }

    public void registerEventModel(final TKEventModel eventModel) {
        mHandler.post(() -> {
            // A second model under an existing name does not replace the first. Its recorders are
            // appended to the stored model's group and its other fields are dropped; for example,
            // registering "login" with recorders [A] and then [B] leaves one model holding A and
            // B.
            if (eventModelMap.containsKey(eventModel.name)) {
                LogTool.i("tortanix", "event: " + eventModel.name
                        + " already exist in eventModelMap, registering a new eventModel with same name merges recorderGroup");
                eventModelMap.get(eventModel.name).recorderGroup.addAll(eventModel.recorderGroup);
                return;
            }

            // put is reached only for a new name, so the map keeps the first model object
            // registered for each name.
            eventModelMap.put(eventModel.name, eventModel);
            LogTool.i("tortanix", "register event model: " + eventModel.name + " succeed.");
        });
    }

    /**
     * The true result only means the request was queued. A rejected alias is reported only in the
     * log, once the task runs.
     */
    public boolean registerEventAliasName(String name, String aliasName) {
        mHandler.post(() -> {
            // standard event names can not be aliased to other names
            if (TKUtils.getAllStandardEvents().contains(name)) {
                LogTool.e("tortanix", "registerAliasForEvent: failed for invalid aliasName(%s) "
                        + "should not alias standard event name to other name.", name);
                return;
            }

            // A later alias for the same name overwrites the earlier one. An empty aliasName is
            // stored, but getEvaluatedEventName ignores it and falls back to the original name.
            aliasNameMap.put(name, aliasName);
            LogTool.i("tortanix", "registerAlias: %s forEvent: %s", aliasName, name);
        });
        return true;
    }

    /**
     * Creates an empty model on first use, so a provider can attach recorders to names the
     * configuration never listed. Further calls for the same name add to that model.
     */
    public void registerEventModelWithRecorder(String eventName, TKEventRecorderModel recorder) {
        mHandler.post(() -> {
            // The check and the put are not atomic. They hold together because every write to the
            // map runs on the dispatch thread.
            if (!eventModelMap.containsKey(eventName)) {
                eventModelMap.put(eventName, new TKEventModel(eventName));
            }

            eventModelMap.get(eventName).addRecorder(recorder);
            LogTool.i("tortanix", "register event model " + eventName + " with recorder: " + recorder);
        });
    }

    /**
     * Runs on the caller's thread, so it sees only registrations whose tasks have already run;
     * names still in the queue are missing from the result.
     */
    public List<String> getRegisteredEvents() {
        // Iterating a Collections.synchronizedMap view requires holding the map's own lock, which
        // is held while the keys are copied. The returned list is a snapshot the caller may
        // change.
        synchronized (eventModelMap) {
            return new ArrayList<>(eventModelMap.keySet());
        }
    }

    // region standard event tracking functions
    public void trackStandardPurchase(final float revenue, final String currency, JsonObject params) {
        // Every trackStandard* method follows this path on the dispatch thread: look up the model
        // under a fixed name, then for each recorder find its provider, call the provider's typed
        // method, and log and debug-record only if that call returns true.
        mHandler.post(() -> {
            // The name is a literal, case-sensitive key. A purchase is dropped with an error log
            // unless a model was registered exactly as "purchase".
            TKEventModel eventModel = eventModelMap.get("purchase");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardPurchase failed, no 'purchase' event recorder registered" +
                        "(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                // A recorder naming an unknown provider is skipped, and the remaining recorders
                // still get the event.
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardPurchase failed, failed to get provider: " + recorderModel.provider);
                    continue;
                }

                // A false return is taken as the provider not supporting this event, so nothing
                // more is logged or recorded for that recorder.
                boolean isSuccess = provider.trackStandardPurchase(recorderModel, revenue, currency, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardPurchase failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                // Locale.ENGLISH keeps %f using a dot as the decimal separator on any device; a
                // revenue of 1.99 prints as 1.990000.
                LogTool.i("tortanix", String.format(Locale.ENGLISH, "[%s]trackStandardPurchase with recorder model: %s revenue: %f currency: %s param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        revenue,
                        currency,
                        params.toString()));

                // add log event log. even it already tracked to provider center
                if (!TKManager.getInstance().isProduction()) {
                    // The typed arguments go into their own JSON object next to the provider's
                    // common params and the caller's params, so the debug log shows the typed
                    // values apart from the free-form ones.
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "purchase",
                            new JsonObjectBuilder()
                                    .addKeyValue("revenue", revenue)
                                    .addKeyValue("currency", currency)
                                    .build(),
                            provider.getCommonParams(),
                            params);
                    // One entry is added per provider that accepted the event, always from the
                    // dispatch thread.
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * When reached through trackEvent, currencyName comes from the "currency" key,
     * virtualCurrencyType from "itemName" and value from "value", and the debug entry uses the
     * same three keys.
     */
    public void trackStandardVirtualCurrency(final String currencyName, final float value,
                                             final String virtualCurrencyType, final JsonObject params) {
        mHandler.post(() -> {
            // Looked up under "spend_virtual_currency" inside the task, so a model registered by a
            // call posted earlier is already in the map.
            TKEventModel eventModel = eventModelMap.get("spend_virtual_currency");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardVirtualCurrency failed, no 'spend_virtual_currency' event recorder registered" +
                        "(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardVirtualCurrency failed, failed to get provider: " + recorderModel.provider);
                    continue;
                }

                boolean isSuccess = provider.trackStandardVirtualCurrency(recorderModel, currencyName, value, virtualCurrencyType, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardVirtualCurrency failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                LogTool.i("tortanix", String.format(Locale.ENGLISH, "[%s]trackStandardVirtualCurrency with recorder model: %s value: %f currency: %s itemName: %s param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        value,
                        currencyName,
                        virtualCurrencyType,
                        params.toString()));

                // log event log. even it already tracked to provider center
                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "spend_virtual_currency",
                            new JsonObjectBuilder()
                                    .addKeyValue("value", value)
                                    .addKeyValue("currency", currencyName)
                                    .addKeyValue("itemName", virtualCurrencyType)
                                    .build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * level is an int, logged with %d and stored in the debug entry under "level".
     */
    public void trackStandardLevelAchieved(final int level, final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("level_achieved");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardLevelAchieved failed, no level_achieved event recorder registered" +
                        "(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardLevelAchieved failed, provider " + recorderModel.provider + " not exist.");
                    continue;
                }

                boolean isSuccess = provider.trackStandardLevelAchieved(recorderModel, level, params);
                if (!isSuccess) {
                    // Unlike the purchase and ad methods, a false return here is logged at debug
                    // level rather than as an error.
                    LogTool.d("tortanix", "trackStandardLevelAchieved failed, "
                            + "provider " + recorderModel.provider + " returns false for tracking this event(check log for detail reason).");
                    continue;
                }

                LogTool.i("tortanix", String.format(Locale.ENGLISH, "[%s]trackStandardLevelAchieved with recorder model: %s level: %d param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        level,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "level_achieved",
                            new JsonObjectBuilder().addKeyValue("level", level).build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * isSuccess reaches the provider and is stored in the debug entry under "isSuccess". When
     * reached through trackEvent, it is read from the caller's "success" key.
     */
    public void trackStandardLevelEnd(final int level, final boolean isSuccess, final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("level_end");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardLevelEnd failed, no level_end event recorder registered" +
                        "(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardLevelEnd failed, provider " + recorderModel.provider + " not exist.");
                    continue;
                }

                // Named result because the parameter isSuccess already holds the level outcome.
                boolean result = provider.trackStandardLevelEnd(recorderModel, level, isSuccess, params);
                if (!result) {
                    LogTool.d("tortanix", "trackStandardLevelEnd failed, "
                            + "provider " + recorderModel.provider + " returns false for tracking this event(check log for detail reason).");
                    continue;
                }

                LogTool.i("tortanix", String.format(Locale.ENGLISH, "[%s]trackStandardLevelEnd with recorder model: %s level: %d param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        level,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "level_end",
                            new JsonObjectBuilder()
                                    .addKeyValue("level", level)
                                    .addKeyValue("isSuccess", isSuccess)
                                    .build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * adType is a free-form string passed through unchanged; the model must be registered as
     * "ztk_ad_impression".
     */
    public void trackStandardAdImpression(final String adType, final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("ztk_ad_impression");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardAdImpression failed, no " + "ztk_ad_impression" +
                        " event recorder registered(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardAdImpression failed, provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                boolean isSuccess = provider.trackStandardAdImpression(recorderModel, adType, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardAdImpression failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                // This format has only %s conversions, so leaving out a Locale does not change the
                // output.
                LogTool.i("tortanix", String.format("[%s]trackStandardAdImpression with recorder model: %s adType: %s param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        adType,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "ztk_ad_impression",
                            new JsonObjectBuilder().addKeyValue("adType", adType).build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * Same flow as trackStandardAdImpression but under "ztk_ad_click". Through trackEvent, both
     * read adType from the caller's params.
     */
    public void trackStandardAdClick(final String adType, final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("ztk_ad_click");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardAdClick failed, no " + "ztk_ad_click" +
                        " event recorder registered(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardAdClick failed, provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                boolean isSuccess = provider.trackStandardAdClick(recorderModel, adType, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardAdClick failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                LogTool.i("tortanix", String.format("[%s]trackStandardAdClick with recorder model: %s adType: %s param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        adType,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "ztk_ad_click",
                            new JsonObjectBuilder().addKeyValue("adType", adType).build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * Takes no typed argument. The type is fixed as "iv" in the log and the debug entry, and the
     * model name is "Ads-Play-Inter".
     */
    public void trackStandardAdIvPlay(final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("Ads-Play-Inter");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardAdIvPlay failed, no " + "Ads-Play-Inter" +
                        " event recorder registered(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardAdIvPlay failed, provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                boolean isSuccess = provider.trackStandardAdIvPlay(recorderModel, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardAdIvPlay failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                LogTool.i("tortanix", String.format("[%s]trackStandardAdIvPlay with recorder model: %s adType: iv param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "Ads-Play-Inter",
                            new JsonObjectBuilder().addKeyValue("adType", "iv").build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * Counterpart of trackStandardAdIvPlay, with type "rv" and model name "Ads-Play-RV".
     */
    public void trackStandardAdRvPlay(final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("Ads-Play-RV");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardAdRvPlay failed, no " + "Ads-Play-RV" +
                        " event recorder registered(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardAdRvPlay failed, provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                boolean isSuccess = provider.trackStandardAdRvPlay(recorderModel, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardAdRvPlay failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                LogTool.i("tortanix", String.format("[%s]trackStandardAdRvPlay with recorder model: %s adType: rv param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "Ads-Play-RV",
                            new JsonObjectBuilder().addKeyValue("adType", "rv").build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * contentId comes from the "contentId" key through trackEvent. Begin and complete are separate
     * models, each needing its own registration.
     */
    public void trackStandardTutorialBegin(final String contentId, final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("tutorial_begin");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardTutorialBegin failed, no " + "tutorial_begin" +
                        " event recorder registered(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardTutorialBegin failed, provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                boolean isSuccess = provider.trackStandardTutorialBegin(recorderModel, contentId, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardTutorialBegin failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                LogTool.i("tortanix", String.format("[%s]trackStandardTutorialBegin with recorder model: %s contentId: %s param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        contentId,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "tutorial_begin",
                            new JsonObjectBuilder()
                                    .addKeyValue("contentId", contentId)
                                    .build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * Same shape as trackStandardTutorialBegin, under "tutorial_complete".
     */
    public void trackStandardTutorialComplete(final String contentId, final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("tutorial_complete");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardTutorialComplete failed, no " + "tutorial_complete" +
                        " event recorder registered(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardTutorialComplete failed, provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                boolean isSuccess = provider.trackStandardTutorialComplete(recorderModel, contentId, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardTutorialComplete failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                LogTool.i("tortanix", String.format("[%s]trackStandardTutorialComplete with recorder model: %s contentId: %s param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        contentId,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "tutorial_complete",
                            new JsonObjectBuilder()
                                    .addKeyValue("contentId", contentId)
                                    .build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * The parameter is named achievementDescription, but it is read from and logged under
     * "achievementId".
     */
    public void trackStandardUnlockAchievement(final String achievementDescription, final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("unlock_achievement");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardUnlockAchievement failed, no " + "unlock_achievement" +
                        " event recorder registered(Standard event can not be tracked automatically). check tracking_config.json");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardUnlockAchievement failed, provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                boolean isSuccess = provider.trackStandardUnlockAchievement(recorderModel, achievementDescription, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardUnlockAchievement failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                LogTool.i("tortanix", String.format("[%s]trackStandardUnlockAchievement with recorder model: %s achievementId: %s param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        achievementDescription,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "unlock_achievement",
                            new JsonObjectBuilder()
                                    .addKeyValue("achievementId", achievementDescription)
                                    .build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }

    /**
     * registrationMethod is passed to each provider unchanged and stored in the debug entry under
     * its own key.
     */
    public void trackStandardCompleteRegistration(final String registrationMethod, final JsonObject params) {
        mHandler.post(() -> {
            TKEventModel eventModel = eventModelMap.get("complete_registration");
            if (null == eventModel) {
                LogTool.e("tortanix", "trackStandardCompleteRegistration failed, no " + "complete_registration" +
                        " event recorder registred (Standard event can not be tracked automatically).");
                return;
            }

            for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                if (provider == null) {
                    LogTool.e("tortanix", "trackStandardCompleteRegistration failed, provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                boolean isSuccess = provider.trackStandardCompleteRegistration(recorderModel, registrationMethod, params);
                if (!isSuccess) {
                    LogTool.e("tortanix", "trackStandardCompleteRegistration failed, "
                            + "provider " + recorderModel.provider + " not implemented this method.");
                    continue;
                }

                LogTool.i("tortanix", String.format("[%s]trackStandardCompleteRegistration with recorder model: %s registrationMethod: %s param: %s",
                        provider.getProviderName(),
                        recorderModel,
                        registrationMethod,
                        params.toString()));

                if (!TKManager.getInstance().isProduction()) {
                    TKDebugEventLog eventLog = TKDebugEventLog.createStandardEventLog(provider.getProviderName(),
                            recorderModel, "complete_registration",
                            new JsonObjectBuilder()
                                    .addKeyValue("registrationMethod", registrationMethod)
                                    .build(),
                            provider.getCommonParams(),
                            params);
                    TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
                }
            }
        });
    }
    // endregion

    private String getEvaluatedEventName(String eventName) {
        // use alias name if exist
        String aliasName = aliasNameMap.get(eventName);
        // Only one hop is followed: if "a" aliases to "b" and "b" to "c", tracking "a" uses "b".
        // Called only from trackEvent's task, which matters because aliasNameMap is a plain
        // HashMap.
        if (null != aliasName && !aliasName.isEmpty()) {
            return aliasName;
        }

        return eventName;
    }

    /**
     * check and send a standard event via it's own method.
     *
     * @param eventName  event name
     * @param jsonParams event params
     * @return true if this event is a standard event and event is tracked by standard event handler.
     */
    private boolean checkAndTrackStandardEvent(String eventName, JsonObject jsonParams) {
        // Runs inside trackEvent's task, and each trackStandard* call below posts another task. A
        // true result therefore means the standard event was queued behind whatever is already
        // waiting, not that any provider accepted it.
        try {
            // Null or empty params send every name, standard or not, to trackEvent's generic path.
            // For example, trackEvent("level_achieved", {}) goes to the registered model's
            // recorders as a raw event.
            if (null == jsonParams || jsonParams.isEmpty()) {
                LogTool.e("tortanix", "Exception in checkAndTrackStandardEvent: params is empty.");
                return false;
            }

            if ("purchase".equals(eventName)) {
                // A missing key makes get return null, and the getAs call then throws. The catch
                // below turns that into false, so the event still goes through the generic path;
                // {"revenue":1.99} without "currency" reaches the recorders as a raw "purchase"
                // event.
                float revenue = jsonParams.get("revenue").getAsFloat();
                String currency = jsonParams.get("currency").getAsString();
                trackStandardPurchase(revenue, currency, jsonParams);
            } else if ("level_achieved".equals(eventName)) {
                int level = jsonParams.get("level").getAsInt();
                trackStandardLevelAchieved(level, jsonParams);
            } else if ("level_end".equals(eventName)) {
                int level = jsonParams.get("level").getAsInt();
                // The outcome key read here is "success", not "isSuccess".
                boolean success = jsonParams.get("success").getAsBoolean();
                trackStandardLevelEnd(level, success, jsonParams);
            } else if ("ztk_ad_impression".equals(eventName)) {
                String adType = jsonParams.get("adType").getAsString();
                trackStandardAdImpression(adType, jsonParams);
            } else if ("ztk_ad_click".equals(eventName)) {
                String adType = jsonParams.get("adType").getAsString();
                trackStandardAdClick(adType, jsonParams);
            } else if ("Ads-Play-Inter".equals(eventName)) {
                // The two ad-play events read no keys; they only need params to be non-empty.
                trackStandardAdIvPlay(jsonParams);
            } else if ("Ads-Play-RV".equals(eventName)) {
                trackStandardAdRvPlay(jsonParams);
            } else if ("tutorial_begin".equals(eventName)) {
                String contentId = jsonParams.get("contentId").getAsString();
                trackStandardTutorialBegin(contentId, jsonParams);
            } else if ("tutorial_complete".equals(eventName)) {
                String contentId = jsonParams.get("contentId").getAsString();
                trackStandardTutorialComplete(contentId, jsonParams);
            } else if ("unlock_achievement".equals(eventName)) {
                String achievementId = jsonParams.get("achievementId").getAsString();
                trackStandardUnlockAchievement(achievementId, jsonParams);
            } else if ("complete_registration".equals(eventName)) {
                String registrationMethod = jsonParams.get("registrationMethod").getAsString();
                trackStandardCompleteRegistration(registrationMethod, jsonParams);
            } else if ("spend_virtual_currency".equals(eventName)) {
                String currencyName = jsonParams.get("currency").getAsString();
                String virtualCurrencyType = jsonParams.get("itemName").getAsString();
                float value = jsonParams.get("value").getAsFloat();
                trackStandardVirtualCurrency(currencyName, value, virtualCurrencyType, jsonParams);
            } else {
                // Any other name is not standard and is left to the caller.
                return false;
            }
            return true;
        } catch (Exception e) {
            // This catches missing or wrongly typed keys; returning false lets trackEvent try the
            // generic path.
            LogTool.e("tortanix", "Exception in checkAndTrackStandardEvent, " + e.getLocalizedMessage());
            return false;
        }
    }

    public void trackEvent(final String eventName, final JsonObject jsonParams) {
        mHandler.post(() -> {
            try {
                // The alias is resolved first, so the standard check and the model lookup both use
                // it, while the log lines also keep the original name for tracing.
                final String evaluatedEventName = getEvaluatedEventName(eventName);// check mapped name first

                // Standard names are sent here only through their typed methods, never straight to
                // recorders.
                if (checkAndTrackStandardEvent(evaluatedEventName, jsonParams)) {
                    LogTool.i("tortanix", "trackEvent handled event: " + eventName +
                            " (evaluatedName: " + evaluatedEventName + ") by standard event handler");
                    return;
                }

                // A registered model, even one with an empty recorder group, sends the event only
                // to its own recorders; auto-record providers are not consulted.
                if (eventModelMap != null && eventModelMap.get(evaluatedEventName) != null) {
                    TKEventModel eventModel = eventModelMap.get(evaluatedEventName);
                    if (null != eventModel) {
                        for (TKEventRecorderModel recorderModel : eventModel.recorderGroup) {
                            TKProvider provider = mProviderManager.getProvider(recorderModel.provider);
                            if (provider == null) {
                                LogTool.e("tortanix", "trackEvent, failed to get provider: " + recorderModel.provider);
                                continue;
                            }
                            // Each recorder gets its own TKEvent, built from the same name and
                            // params object.
                            trackRawEvent(provider, evaluatedEventName, recorderModel, jsonParams);
                        }
                    }
                } else {
                    LogTool.v("tortanix", "trackEvent event: " + eventName
                            + "(evaluated as: " + evaluatedEventName + ") is not registered, we consider it as a automatically tracked event.");
                    // For a name with no model, every provider whose isAutoRecord returns true
                    // gets the event with a null recorder model, so those providers must accept a
                    // null recorder.
                    for (TKProvider provider : mProviderManager.getRegisteredProviders()) {
                        if (!provider.isAutoRecord()) {
                            continue;
                        }
                        trackRawEvent(provider, evaluatedEventName, null, jsonParams);
                    }
                }
            } catch (Exception e) {
                // Keeps an exception from escaping the task. Recorders handled before the failure
                // have already been sent the event.
                LogTool.e("tortanix", "Exception when trackEvent: " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Lets a provider send a prepared TKEvent through the same queue, so it is ordered with other
     * tracking and gets the same logging and debug recording.
     */
    public void trackEventByProvider(TKProvider provider, TKEventRecorderModel recorder, TKEvent event) {
        mHandler.post(() -> {
            // No alias or standard handling happens here: the event is sent under the name it
            // already has.
            trackRawEvent(provider, recorder, event);
        });
    }

    /**
     * Final step for every non-standard send. Exceptions from the provider are caught and printed,
     * so the caller's loop continues with the next recorder.
     */
    private void trackRawEvent(TKProvider provider, TKEventRecorderModel recorderModel, TKEvent event) {
        try {
            // A null provider comes from a recorder or SDK message whose provider name is unknown;
            // it is logged and skipped.
            if (provider == null) {
                LogTool.e("tortanix", "trackRawEvent, " + event.getName() + " failed, provider is null.");
                return;
            }

            // false means the provider chose not to send, so neither the info log nor a debug
            // entry is written.
            if (!provider.trackEvent(recorderModel, event)) {
                LogTool.d("tortanix", "trackRawEvent, failed, provider: " + provider.getProviderName() + " skipped this event.");
                return;
            }

            // add log event log. even it already tracked to provider center
            LogTool.i("tortanix", String.format(Locale.ENGLISH, "[%s]trackRawEvent with recorder model: %s name: %s param: %s",
                    provider.getProviderName(),
                    recorderModel,
                    event.getName(),
                    event.getParameters()));
            // Same production check as the standard methods: debug entries are written only
            // outside production.
            if (!TKManager.getInstance().isProduction()) {
                TKDebugEventLog eventLog = TKDebugEventLog.createEventLog(provider.getProviderName(),
                        recorderModel, event.getName(),
                        provider.getCommonParams(),
                        event.getParameters());
                TKDebugManager.getInstance().getEventLogRecorder().addEventLog(eventLog);
            }
        } catch (Exception e) {
            LogTool.e("tortanix", "trackRawEvent failed with exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void trackRawEvent(TKProvider provider, String eventName,
                               TKEventRecorderModel recorderModel, JsonObject jsonParams) {
        // Recorder model may be null here on trackEvent's auto-record path.
        trackRawEvent(provider, recorderModel, new TKEvent(eventName, jsonParams));
    }

    /**
     * Does not post. In this class it is called from trackSDKEvent's task, so it already runs on
     * the dispatch thread. A null message means the SDK event has no entry for that destination
     * and is skipped.
     */
    void trackRawEventBySDKEventMessage(TKSDKEventMessage msg) {
        if (msg == null) {
            LogTool.e("tortanix", "trackRawEventByUserActEventMessage, argument can not be null.");
            return;
        }

        // The recorder model built from the message supplies the provider name for the lookup; an
        // unknown name yields null, which trackRawEvent logs.
        TKEventRecorderModel recorderModel = msg.createRecorderModel();
        trackRawEvent(mProviderManager.getProvider(recorderModel.provider),
                msg.getEventName(), recorderModel, msg.getJsonArgs());
    }

    public void trackSDKEvent(TKSDKEvent sdkEvent, boolean onlyOnce) {
        mHandler.post(() -> {
            // Example: name "first_open" with version 2 gives the key "first_open@2". Changing the
            // version makes a new key, so the event is sent again even with onlyOnce.
            String onlyKeyForEvent = sdkEvent.name + "@" + sdkEvent.version;
            // With onlyOnce false the check is skipped, but the marker is still written below, so
            // a later onlyOnce call with the same name and version is skipped.
            if (onlyOnce && eventOnlyOnceRecords.getBoolean(onlyKeyForEvent, false)) {
                LogTool.v("tortanix", "trackUserActEvent: " + onlyKeyForEvent + " skipped. already recorded this event previously.");
                return;
            }

            // save records
            synchronized (this) {
                // Inside a lambda, this is the dispatcher, so this lock is the same monitor used
                // by trackOnlyOnceEvent and clearOnlyOnceRecordForKey. commit writes to disk
                // before returning, so the marker is stored before any provider is called.
                SharedPreferences.Editor editor = eventOnlyOnceRecords.edit();
                if (editor != null) {
                    editor.putBoolean(onlyKeyForEvent, true);
                    editor.commit();
                }
            }

            // The four messages go out in this fixed order, one destination each; absent ones are
            // skipped by trackRawEventBySDKEventMessage.
            trackRawEventBySDKEventMessage(sdkEvent.facebook);
            trackRawEventBySDKEventMessage(sdkEvent.adjust);
            trackRawEventBySDKEventMessage(sdkEvent.firebase);
            trackRawEventBySDKEventMessage(sdkEvent.in_house);
        });
    }

    public void trackOnlyOnceEvent(String eventName, JsonObject jsonParams) {
        mHandler.post(() -> {
            // The key is the raw name, taken before alias resolution. The read here and the write
            // below both run on the dispatch thread, so two calls for one name cannot both pass.
            if (eventOnlyOnceRecords.getBoolean(eventName, false)) {
                LogTool.v("tortanix", "trackOnlyOnceEvent: " + eventName + " skip, already recorded this event previously.");
                return;
            }

            // save records
            synchronized (this) {
                SharedPreferences.Editor editor = eventOnlyOnceRecords.edit();
                if (editor != null) {
                    editor.putBoolean(eventName, true);
                    editor.commit();
                }
            }

            // trackEvent posts again, so the event is tracked in a later task. The marker is
            // already committed, so the name stays marked even if that send fails.
            trackEvent(eventName, jsonParams);
        });
    }

    /**
     * Reads on the caller's thread and shows markers committed so far, in both key forms, such as
     * "tutorial_begin" and "first_open@2".
     */
    public Map<String, ?> getOnlyOnceRecords() {
        return eventOnlyOnceRecords.getAll();
    }

    /**
     * The key must match how it was stored: the plain event name for trackOnlyOnceEvent, or
     * name@version for trackSDKEvent.
     */
    public void clearOnlyOnceRecordForKey(final String key) {
        // The existence check runs on the dispatch thread too, so a marker written by a task
        // queued before this call is seen and cleared.
        mHandler.post(() -> {
            if (!eventOnlyOnceRecords.contains(key)) {
                return;
            }

            synchronized (this) {
                SharedPreferences.Editor editor = eventOnlyOnceRecords.edit();
                if (editor != null) {
                    // Once the marker is removed, the next only-once call for that key sends the
                    // event again.
                    editor.remove(key);
                    editor.commit();

                    LogTool.d("tortanix", "clear only once event record for key: " + key);
                }
            }
        });
    }
}

/*
 * Runs the tracking module. initOnApplicationCreated reads tracking_config.json from the assets,
 * creates and initialises each listed provider it knows, registers those that succeed, and builds
 * the event dispatcher from the listed events. It then routes the SDK's own events through
 * TKInternalManager, subscribes to the event bus and fetches the advertising id in the background.
 * Until init finishes, eventDispatcher is null, the module reports not ready, and trackEvent only
 * logs. Afterwards, events, ad revenue, user id changes and new intents are passed on to the
 * dispatcher or the providers.
 */
package com.velsavan.tracking.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsavan.core.LogTool;
import com.velsavan.core.ZenApp;
import com.velsavan.core.ZenRuntimeProperties;
import com.velsavan.core.modules.SDKModule;
import com.velsavan.core.tracking.SDKTracker;
import com.velsavan.tracking.TKConstants;
import com.velsavan.tracking.manager.debug.TKDebugManager;
import com.velsavan.tracking.message.ActivityCreatedMessage;
import com.velsavan.tracking.message.AdRevenuePaidBase;
import com.velsavan.tracking.model.bo.TKProvider;
import com.velsavan.tracking.model.po.TKEventModel;
import com.velsavan.tracking.model.po.TKProviderModel;
import com.velsavan.tracking.provider.adjust.TKProviderAdjust;
import com.velsavan.tracking.provider.facebook.TKProviderFacebook;
import com.velsavan.tracking.ui.TKDebugActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The tracking module: reads tracking_config.json, creates and initialises the providers it
 * names, and builds the dispatcher that sends the app's events to them.
 */
public class TKManager extends SDKModule {
    private static final String TAG = "tortanix";
    private static final String CONFIG_FILE = "tracking_config.json";

    /**
     * Created together with the manager, so registerProvider works before init, and init adds the
     * config's providers to the same registry.
     */
    private final TKProviderManager providerManager = new TKProviderManager();
    /**
     * Null until initOnApplicationCreated; it serves both as the ready flag and as the guard
     * against a second init.
     */
    private TKEventDispatcher eventDispatcher;
    /**
     * Empty until the background lookup in readAdvertisingId succeeds; it stays empty if the
     * lookup fails or returns a null id.
     */
    private String advertisingId = "";
    private boolean isLimitAdTrackingEnabled;

    public static TKManager getInstance() {
        return getOrCreateModuleByType(ModuleType.ZENTracking, TKManager.class);
    }

    @Override
    public ModuleType getModuleType() {
        return ModuleType.ZENTracking;
    }

    @Override
    public String getModuleVersion() {
        return TKConstants.VERSION;
    }

    @Override
    public boolean isReady() {
        return eventDispatcher != null;
    }

    public boolean isEnabled() {
        return eventDispatcher != null;
    }

    public boolean isProduction() {
        return ZenApp.INSTANCE.isProduction();
    }

    public ExecutorService getExecutorService() {
        return ZenApp.INSTANCE.getExecutorService();
    }

    public TKEventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    TKProviderManager getProviderManager() {
        return providerManager;
    }

    public List<TKProvider> getRegisteredProviders() {
        return providerManager.getRegisteredProviders();
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean getIsLimitAdTrackingEnabled() {
        return isLimitAdTrackingEnabled;
    }

    @Override
    public synchronized void initOnApplicationCreated(Application application) {
        // Because the method is synchronized, this check lets init run only once; a second call
        // just logs.
        if (eventDispatcher != null) {
            LogTool.d(TAG, "TKManager already initialized, skip.");
            return;
        }
        // The debug tooling is set up only outside production.
        if (!isProduction()) {
            TKDebugManager.getInstance().initManager(application);
        }

        List<TKEventModel> eventModels = new ArrayList<>();
        try (Reader reader = new InputStreamReader(application.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
            Gson gson = new Gson();
            // A provider that throws while being created or initialised is logged and skipped so
            // that the rest are still registered; one whose initWithModel returns false is left
            // unregistered.
            for (TKProviderModel model : gson.fromJson(config.get("providers"), TKProviderModel[].class)) {
                try {
                    TKProvider provider = createProvider(model.provider);
                    if (provider != null && provider.initWithModel(application, model)) {
                        providerManager.registerProvider(provider);
                    }
                } catch (Exception e) {
                    LogTool.e(TAG, "failed to initialize provider " + model.provider + ": " + e);
                }
            }
            // Events are read after providers, so an exception anywhere in the config skips
            // everything after it, but the code below still runs.
            for (TKEventModel model : gson.fromJson(config.get("events"), TKEventModel[].class)) {
                eventModels.add(model);
            }
        } catch (Exception e) {
            LogTool.e(TAG, "failed to read " + CONFIG_FILE + ": " + e);
        }

        // The dispatcher is built even when reading the config failed, so the module becomes ready
        // with whatever providers and events were loaded, possibly none.
        eventDispatcher = new TKEventDispatcher(application, providerManager);
        eventDispatcher.initWithEventModels(eventModels);
        SDKTracker.setEventSender(TKInternalManager::trackSDKEventWithSdkHttp);
        // Registration comes after eventDispatcher is set, because a sticky user-id event may be
        // delivered during register, and onUserIdUpdated uses the dispatcher.
        EventBus.getDefault().register(this);
        // The advertising id is fetched on the shared executor, so its fields are filled in later
        // from that thread.
        getExecutorService().submit(() -> readAdvertisingId(application));
        LogTool.i(TAG, "TKManager initialized with %d providers and %d events from %s.",
                providerManager.getRegisteredProviders().size(), eventModels.size(), CONFIG_FILE);
    }

    /**
     * Only the Adjust and Facebook names can be created here; any other name gives null, is
     * logged, and is skipped by the caller.
     */
    private TKProvider createProvider(String name) {
        if (TKConstants.ZENTRACKING_PROVIDER_ADJUST.equals(name)) {
            return new TKProviderAdjust();
        }
        if (TKConstants.ZENTRACKING_PROVIDER_FACEBOOK.equals(name)) {
            return new TKProviderFacebook();
        }
        LogTool.e(TAG, "provider " + name + " in " + CONFIG_FILE + " is not in this build, skip.");
        return null;
    }

    private void readAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
            advertisingId = info.getId() == null ? "" : info.getId();
        } catch (Exception e) {
            LogTool.w(TAG, "advertising id not available: " + e);
        }
    }

    /**
     * A provider registered after the config was read (the ad module's) registers its recorders
     * at once.
     */
    public void registerProvider(TKProvider provider) {
        // Recorders are registered only for a provider that is new and only once the dispatcher
        // exists; a provider registered before init is not passed to onRegisterEventRecorders
        // here.
        if (providerManager.registerProvider(provider) && eventDispatcher != null) {
            provider.onRegisterEventRecorders(eventDispatcher);
        }
    }

    public void trackEvent(String eventName, JsonObject params) {
        if (eventDispatcher == null) {
            LogTool.e(TAG, "trackEvent " + eventName + " failed, TKManager is not initialized.");
            return;
        }
        eventDispatcher.trackEvent(eventName, params);
    }

    @Subscribe
    public void onAdRevenuePaid(AdRevenuePaidBase message) {
        eventDispatcher.trackOnAdRevenuePaid(message.getRevenue());
    }

    @Subscribe(sticky = true)
    public void onUserIdUpdated(ZenRuntimeProperties.RuntimeUserIdUpdated event) {
        // Sticky subscription: the last user id posted before registration is still delivered when
        // init registers.
        eventDispatcher.checkAndSendUserActEvents(event.userId);
    }

    @Override
    public void initOnActivityCreated(Activity activity) {
        // Posted sticky so that subscribers that register later still receive the latest activity
        // and its launch URI; the WeakReference keeps the message from holding the activity alive.
        EventBus.getDefault().postSticky(new ActivityCreatedMessage(new WeakReference<>(activity),
                activity.getIntent() == null ? null : activity.getIntent().getData()));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Iterates over a copy of the registry, so every provider registered at this moment
        // receives the new intent.
        for (TKProvider provider : providerManager.getRegisteredProviders()) {
            provider.onNewIntent(activity, intent);
        }
    }

    @Override
    public void showDebugView(Activity activity) {
        activity.startActivity(new Intent(activity, TKDebugActivity.class));
    }
}

/*
 * Holds the SDK's process-wide state and drives start-up. init records the application and
 * environment, attaches file logging and registers with EventBus. It then creates each module
 * class the manager finds, runs every module's application hook in sorted order and requests the
 * SDK config. The config reply sets coreSetting and is posted as SdkConfigLoadedEvent, and the
 * activity hooks later fan out to the same sorted module list. The SDK HandlerThread and the
 * cached thread pool are created when the object is first touched.
 */
package com.velsavan.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.velsavan.core.config.CoreConfig
import com.velsavan.core.config.ServerInfo
import com.velsavan.core.config.loader.SdkConfigLoader
import com.velsavan.core.config.loader.ZenConfigLoaderBase
import com.velsavan.core.logger.FileLogger
import com.velsavan.core.message.SdkChannelUpdatedEvent
import com.velsavan.core.message.SdkConfigLoadedEvent
import com.velsavan.core.modules.SDKModule
import com.velsavan.core.modules.SDKModuleManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's entry point: the application calls init from onCreate, the main activity hands on its
 * lifecycle calls, and every module reaches the shared thread, executor and settings through here.
 */
object ZenApp {
    private const val TAG = "tortanix"

    const val sdkVersion = "7.9.1.4"

    @JvmStatic
    fun getSdkVersion() = sdkVersion

    @JvmStatic
    fun getInstance() = this

    interface SDKInitListener {
        fun onComplete(modules: List<SDKModule>)
    }

    @JvmField
    var application: Application? = null

    @JvmStatic
    fun getApplication() = application

    var appInfoListener: ZenAppInfoProtocol? = null
    var isProduction = false
    var coreSetting: CoreConfig? = null
    /**
     * A non-null channel posts SdkChannelUpdatedEvent; setting null only clears it, with no event.
     */
    var channel: String? = null
        set(value) {
            field = value
            if (value != null) EventBus.getDefault().post(SdkChannelUpdatedEvent(value))
        }

    /** The SDK servers; a run or test may point it elsewhere after init. */
    var serverInfo: ServerInfo = ServerInfo.getServerInfo(false, false)

    // Created before any module: the modules' constructors and loaders use them.
    private val sdkThread = HandlerThread("zen_sdk_thread").apply { start() }
    val SDKLooper: Looper = sdkThread.looper
    val SDKHandler = Handler(SDKLooper)
    val executorService: ExecutorService = Executors.newCachedThreadPool()
    val moduleManager = SDKModuleManager()
    val userConsent = ZenUserConsent()

    /**
     * Starts at object creation and is reset by init, so the timings below count from init once it
     * has run.
     */
    private var initTime = System.currentTimeMillis()
    /**
     * Empty until init fills it, so lifecycle hooks called before init reach no module.
     */
    private var modules: List<SDKModule> = emptyList()

    val appVersion: String
        get() = try {
            // Falls back to an empty string when no application is set, the package lookup throws,
            // or versionName is null.
            application?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: ""
        } catch (e: Exception) {
            ""
        }

    fun isUseALConsentFlow() = false

    fun init(app: Application, isProduction: Boolean, listener: SDKInitListener) {
        initTime = System.currentTimeMillis()
        application = app
        this.isProduction = isProduction
        // init resets serverInfo, so a redirect made before init is overwritten.
        serverInfo = ServerInfo.getServerInfo(isProduction, false)
        try {
            // File logging is optional: if the FileLogger fails to construct, the failure is
            // logged and start-up goes on.
            LogTool.addLogger(FileLogger(app))
        } catch (e: Exception) {
            LogTool.e(TAG, "file logging unavailable: " + e.message)
        }
        // Guards against a second init registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        userConsent.initUserConsent(app, isProduction)

        // Every found class is created before any hook runs, so hooks can look up other modules in
        // the manager.
        for (clss in moduleManager.findAllExistingModules()) {
            createModule(clss)
        }
        modules = moduleManager.sortedRegisteredModules
        for (module in modules) {
            // Hooks run in the manager's sorted order, which the activity hooks below reuse.
            module.initOnApplicationCreated(app)
        }
        loadSdkConfig(app)
        getTimeConsumingFromTortaNixInit("modules_initialized")
        listener.onComplete(modules)
    }

    /** A module class offers a static getInstance (which registers it) or a no-arg constructor. */
    private fun createModule(clss: Class<out SDKModule>) {
        // Any failure, such as a missing constructor or getInstance throwing, is logged and that
        // module is skipped while start-up continues.
        try {
            val module = try {
                // The getInstance path may already register the module, so the registration below
                // happens only while its type is still missing.
                clss.getMethod("getInstance").invoke(null) as SDKModule
            } catch (e: NoSuchMethodException) {
                clss.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            }
            if (moduleManager.getSDKModule(module.moduleType) == null) {
                moduleManager.registerModule(module)
            }
        } catch (e: Exception) {
            LogTool.e(TAG, "failed to create module %s: %s", clss.name, e.toString())
        }
    }

    /** Asks for the SDK config (init does this); its core section becomes coreSetting. */
    fun loadSdkConfig(app: Application) {
        val params = SdkConfigLoader.ParamBuilder(app).setChannel(channel).build()
        SdkConfigLoader(serverInfo.sdkConfigApi).loadConfig(params, object : ZenConfigLoaderBase.OnConfigLoadedListener {
            override fun onConfigLoaded(success: Boolean, configJson: JsonObject?, errorReason: String?) {
                if (success) {
                    // The core section is read under the ZENCore module key; if the reply or the
                    // section is null, coreSetting becomes null rather than keeping its old value.
                    coreSetting = configJson?.get(SDKModule.getModuleKey(SDKModule.ModuleType.ZENCore))
                        ?.let { Gson().fromJson(it, CoreConfig::class.java) }
                    // Posted even when the core section is missing, so other modules still receive
                    // the whole config JSON.
                    EventBus.getDefault().post(SdkConfigLoadedEvent(configJson))
                } else {
                    LogTool.e(TAG, "sdk config not loaded: %s", errorReason)
                }
            }
        })
    }

    @Subscribe
    fun onGetLocationInfo(event: ZenEvents.OnGetLocationInfo) {
        appInfoListener?.didGetLocationInfo(event.locationInfo)
    }

    fun initOnMainActivityCreated(activity: Activity) {
        for (module in modules) {
            module.initOnActivityCreated(activity)
        }
        // Only non-production runs try the debug server, and only after every module has seen the
        // activity.
        if (!isProduction) {
            DebugAuthManager.tryConnectDebugServer(null)
        }
    }

    fun onNewIntent(activity: Activity, intent: Intent) {
        for (module in modules) {
            module.onNewIntent(activity, intent)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (module in modules) {
            module.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** Seconds from init to now. */
    fun getTimeConsumingFromTortaNixInit(tag: String): Float =
        getTimeConsumingFromTortaNixInit(tag, System.currentTimeMillis())

    /** Seconds from init to the given time in milliseconds. */
    fun getTimeConsumingFromTortaNixInit(tag: String, timestamp: Long): Float {
        // Milliseconds times 0.001 give seconds; for example, 2500 ms after init yields 2.5 and
        // logs "2.50s".
        val seconds = (timestamp - initTime) * 0.001f
        LogTool.i(TAG, "%s: %.2fs from TortaNix init", tag, seconds)
        return seconds
    }
}

/*
 * Application entry point that sets up each process in a fixed order. attachBaseContext runs
 * first: it stores the instance, wraps the base context for AppContext and applies the static
 * configs. onCreate then detects the process type from the running-process list, runs
 * StartupInitializer except in the core process, sets up persistence, loads a native library and
 * starts StartupManager. Deferred loading runs at most once, guarded by appInitialized. Only the
 * main process listens for foreground and background changes, and going to the background forces a
 * statistics upload.
 */
package com.netease.cheers.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import broadcast.ReceiverContextWrapper
import buildconfig.BuildSwitches
import com.netease.appservice.monitor.StartupMonitor
import com.netease.appservice.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundListenerCompat
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.core.kv.PersistencePreferenceImpl
import com.netease.nis.bugrpt.user.ReLinker
import app.flags.AppFlags
import app.init.ConfigListener
import app.init.StartupManager
import app.log2.DebugLog
import logging.Logger2
import app.media.setFlavor
import app.runtime.logMemoryUsage
import permission.DeferredLoader
import app.permission2.FeatureSwitch
import app.persistence.LogFileStrategy
import app.persistence.PersistenceLoggerAdapter
import app.persistence.ReleaseFileStrategy
import app.persistence3.PreferenceProvider
import app.prefs.PersistenceFacade
import app.AppContext
import app.Config2
import app.Endpoints
import app.ServiceFacade
import app.prefs3.LaikePrefs
import app.startup.StartupInitializer
import app.statistic.StatisticHelper
import app.util4.AppUtils
import app.util4.ModeHolder

@StabilityInferred(parameters = 0)
open class CheersApplication : Application(), AppGroundListener, DeferredLoader, ViewModelStoreOwner {

    companion object {
        /**
         * Assigned in attachBaseContext, so reading it before that point throws.
         */
        lateinit var instance: CheersApplication
    }

    /**
     * Written when StartupManager reports completion.
     */
    private var initStartTime = 0L
    /**
     * Set by loadDeferred, so a second call returns early.
     */
    private var appInitialized = false

    /**
     * The store is created on first access to viewModelStore.
     */
    private val viewModelStoreLazy = lazy { ViewModelStore() }

    // process type, 1 is the main process
    private var mProcess = 1

    /**
     * Gives a correct answer only after onCreate has stored the detected type in mProcess.
     */
    fun isMainProcess(): Boolean {
        return mProcess == 1
    }

    override fun onCreate() {
        StartupMonitor.StartupHelper.addModule("real_application_onCreate")
        // The process type must be known first, because the next step skips StartupInitializer for
        // the core process (type 5).
        AppContext.getInstance().processType = detectProcessType()
        setProcessType(AppContext.getInstance().processType)

        if (mProcess != 5) {
            StartupInitializer.run()
        }
        super.onCreate()

        // Persistence and the PreferenceProvider are registered before StartupManager starts.
        initServices()

        ReLinker.loadLibrary(this, "poison")

        StartupManager.init(this, mProcess, object : ConfigListener {
            // Always false, so the debug logs in onData and onComplete never run, while onComplete
            // still records initStartTime.
            override fun isReady() = false

            override fun onData(data: Map<String, String>) {
                if (isReady()) {
                    DebugLog.logDebug("Initializer", "onInitEnd ${System.currentTimeMillis()} $data")
                }
            }

            override fun onComplete() {
                initStartTime = System.currentTimeMillis()

                if (isReady()) {
                    DebugLog.logDebug("Initializer", "onInitStart ${System.currentTimeMillis()}")
                }
            }
        })

        if (FeatureSwitch.isEnabled()) {
            loadDeferred()
        } else {
            LaikePrefs.put("EmptyApp", true)
        }
        // Reads the stored flag, so a true value written in this run or an earlier one triggers
        // initPlugins, and nothing in this class sets it back to false.
        if (LaikePrefs.get("EmptyApp", false)) {
            initPlugins()
        }


        if (isMainProcess()) {
            // Registers this object as the listener, which makes onAppBackground force the
            // statistics upload.
            ServiceFacade.get(IAppGroundManager::class.java).addAppGroundListener(this)
        }

        StartupMonitor.StartupHelper.endModule("real_application_onCreate")
    }

    private fun initServices() {
        // Configures the persistence builder with the Retrofit Moshi instance, a log file strategy
        // and a logger monitor before initialising it.
        val builder = PersistenceFacade.Builder()
        builder.setExtra(RetrofitProvider.getMoshi())
        builder.setConfig(LogFileStrategy())
        builder.setMonitor(PersistenceLoggerAdapter())

        PersistenceFacade.init(this, builder)


        ServiceFacade.registerInstance(
            PreferenceProvider::class.java,
            PersistencePreferenceImpl()
        )
    }

    /**
     * Called from attachBaseContext, so these values are set before onCreate runs.
     */
    private fun initConfigs() {
        Config2.token = "260210211748"
        Config2.channel = "examplevendor"
        ModeHolder.setMode(1)
        // The directory DebugLog writes debug_log.txt to in this mode.
        Endpoints.primaryHost = cacheDir.absolutePath

        AppFlags.enabledFlag = BuildSwitches.AUTOSAVE
        AppFlags.secondaryFlag = BuildSwitches.LEAK
        AppUtils.setDebuggable(false)
        setFlavor("google")
    }

    private fun initPlugins() {
        PersistenceFacade.setSwitchConfig(ReleaseFileStrategy())
    }

    private fun setProcessType(processType: Int) {
        // Logs the previous value, because the assignment comes after the log call.
        Logger2.log("mProcess被赋值 $mProcess")
        mProcess = processType

    }

    override fun loadDeferred() {
        if (appInitialized) {
            return
        }

        val helper = StartupMonitor.StartupHelper
        helper.addModule("real_application_doLoad")
        // Notifies StartupManager once, and the flag set next stops any repeat.
        StartupManager.onPermissionGranted()
        appInitialized = true
        helper.endModule("real_application_doLoad")
    }

    override fun attachBaseContext(base: Context) {
        // Started before super.attachBaseContext, so the timing of the attach module covers the
        // whole method.
        StartupMonitor.StartupHelper.init(this, "com.netease.cheers.MainActivity")
        StartupMonitor.StartupHelper.addModule("real_application_attach")
        super.attachBaseContext(base)
        instance = this
        // AppContext gets the wrapped base context rather than the raw one.
        val aWrapper = ReceiverContextWrapper(base)
        AppContext.getInstance().attachBaseContext(aWrapper)

        initConfigs()
        StartupMonitor.StartupHelper.endModule("real_application_attach")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        DebugLog.logDebug("onTrimMemory", "onTrimMemory $level")
        // Logs usage for each trim level the system reports.
        logMemoryUsage("onTrimMemory", level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        DebugLog.logDebug("onLowMemory", "onLowMemory")
        logMemoryUsage("onLowMemory")
    }

    override fun onAppForeground(toActivity: Activity) {

    }

    override fun onAppBackground(fromActivity: Activity?) {
        // Runs only in the main process, because only there is this object registered as a
        // listener.
        StatisticHelper.forceUpload()
    }

    override val viewModelStore: ViewModelStore
        get() = viewModelStoreLazy.value

    override fun onAppForegroundWithMultiProcess() {
        AppGroundListenerCompat.notifyAppForegroundWithMultiProcess(this)
    }

    override fun onAppBackgroundWithMultiProcess() {
        AppGroundListenerCompat.notifyAppBackgroundWithMultiProcess(this)
    }

    // 1: main, 5: core, 2: browser, 4: viewer, 100: unknown
    private fun detectProcessType():Int{
        // Returns 100 when no running process has this pid, the list is null or any step throws.
        try {
            val mMyPid = android.os.Process.myPid()
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = activityManager.getRunningAppProcesses() ?: emptyList()
            // Scans the process list from last to first and stops at the entry whose pid matches.
            for (i in processes.indices.reversed()) {
                val process = processes[i]
                if (process.pid == mMyPid) {
                    val processName = process.processName
                    if (!processName.contains(":")) { // 主进程名不会包含:
                        return 1
                    } else {
                        // Matches on suffix only, so a name like pkg:core gives 5 and pkg:other
                        // gives 100.
                        if (processName.endsWith("core")) {
                            return 5
                        } else if (processName.endsWith("browser")) {
                            return 2
                        } else if (processName.endsWith("viewer")) {
                            return 4
                        }
                        return 100
                    }
                }
            }
        } catch (t: Throwable) {
            // Any failure, such as an error from the system service, is printed and falls through
            // to 100.
            t.printStackTrace()
        }
        return 100
    }
}

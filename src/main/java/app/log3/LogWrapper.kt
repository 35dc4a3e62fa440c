/*
 * Configures and starts xlog logging for the app. Chained setters store the level, mode, file
 * size, console flag and extra module names. init then resolves per-process log and cache
 * directories, deletes leftover network_log files, loads the native libraries, and opens the
 * default "log" appender plus one instance per module. init reads the settings once, so setters
 * must be called before it; later init calls return early. logToModule and flushModule do nothing
 * until init succeeds, a flush broadcast flushes every module in logModules, and in the main
 * process registerObservers sends each NIM message or notification, serialized to JSON, to the
 * im_log module.
 */
package app.log3

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.AppContext
import app.ServiceFacade
import app.util4.JsonUtils
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import java.io.File

@SuppressLint("StaticFieldLeak")
object LogWrapper {
    /**
     * Kept for the process lifetime to reach filesDir, the external files dir and the activity
     * manager; while it is null both directory lookups return null and init fails.
     */
    private var application: Application? = null
    /**
     * Cached by resolveLogDir as <xlogDir>/<processName>; once set it is returned without
     * recomputing.
     */
    private var logDir: String? = null
    /**
     * Cached by getCacheDir as <filesDir>/xlogcache/<processName>, so each process gets its own
     * cache folder.
     */
    private var cacheDir: String? = null

    /**
     * Parent of the per-process log dirs, filled lazily with <externalFilesDir>/xlog and read by
     * XlogZipUtils through getXlogDir.
     */
    @SuppressLint("SdCardPath")
    private var xlogDir: String? = null
    /**
     * Set only after every appender opens; it gates logToModule and flushModule and makes init
     * succeed at most once.
     */
    private var initialized = false
    /**
     * Makes registerObservers and unregisterObservers idempotent.
     */
    private var observing = false
    private val deletablePrefixes = setOf("network_log")
    private var consoleLogEnable = true
    /**
     * Defaults are async writes and level 0, so everything is logged unless setLogLevel raises it.
     */
    private var logMode = LogMode.LOG_MODE_ASYNC.mode
    private var logLevel = LogLevel.LEVEL_ALL.level
    /**
     * Passed unchanged to xlog for the default appender and every module instance; 0 unless
     * setMaxFileSize is called.
     */
    private var maxFileSize: Long = 0
    /**
     * Modules opened at init and also the list the flush broadcast walks, so a module missing here
     * is never flushed by the broadcast.
     */
    private val logModules = mutableSetOf<String>()
    /**
     * Registered only after a successful init, so it fires only in processes whose appenders are
     * open.
     */
    private val flushReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "BROADCAST_FLUSH_ACTION") {
                logModules.forEach {
                    flushModule(it)
                }
            }
        }
    }
    /**
     * The nested objects are singletons, so register and unregister pass identical observer
     * references.
     */
    private val chatRoomObserver = ChatRoomMessageObserver
    private val messageObserver = IMMessageObserver
    private val customNotificationObserver = CustomNotificationObserver

    // Deletes files starting with any of deletablePrefixes from the log and cache directories.
    private
    /**
     * Any failure is reported to the statistics service rather than thrown, so init still goes on
     * to open the appenders.
     */
    fun deleteOnMigrate() {
        try {
            logDir?.let {
                val file = File(it)
                if (file.isDirectory) {
                    file.listFiles()?.forEach { child ->
                        val fileName = child?.name
                        deletablePrefixes.forEach { prefix ->
                            if (fileName?.startsWith(prefix) == true) {
                                child?.delete()
                            }
                        }
                    }
                }
            }
            // Same scan for the cache dir; init calls this only after both directories resolved,
            // so neither let block is skipped there.
            cacheDir?.let {
                val file = File(it)
                if (file.isDirectory) {
                    file.listFiles()?.forEach { child ->
                        val fileName = child?.name
                        deletablePrefixes.forEach { prefix ->
                            if (fileName?.startsWith(prefix) == true) {
                                child?.delete()
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ServiceFacade.getService(IStatistic::class.java)
                ?.logDevBI("LogWrapper", "error", "xlog deleteOnMigrate fail, ${e.message}")
        }
    }

    /**
     * Returns the cached path, otherwise needs application and a process name, e.g. files dir
     * ".../files" and process "app:push" give ".../files/xlogcache/app:push".
     */
    private fun getCacheDir(): String? {
        if (cacheDir != null) {
            return cacheDir
        }
        application?.apply {
            filesDir.absolutePath?.apply {
                // getProcessName returns an empty string rather than null when nothing matches, so
                // with application set this branch is always taken.
                val processName = getProcessName()
                if (processName != null) {
                    // Qualified with LogWrapper because inside application.apply a bare cacheDir
                    // would resolve to Context.getCacheDir().
                    LogWrapper.cacheDir = "$this${File.separator}xlogcache${File.separator}$processName"
                    return LogWrapper.cacheDir
                }
            }
        }
        return null
    }

    @SuppressLint("SdCardPath")
    private fun resolveLogDir(): String? {
        if (logDir != null) {
            return logDir
        }
        getProcessName()?.let { processName ->
            if (xlogDir.isNullOrEmpty()) {
                xlogDir = application?.let {
                    it.getExternalFilesDir(null)
                        ?.absolutePath
                        ?.let { externalFilesDir ->
                            "$externalFilesDir${File.separator}xlog"
                        }
                        ?: return null
                } ?: return null

            }
            logDir = "$xlogDir${File.separator}$processName"
            return logDir
        } ?: return null
    }

    /**
     * Scans running processes for the current pid, the last match winning; returns an empty string
     * if none matches or the lookup throws, and null only when application is unset.
     */
    private fun getProcessName(): String? {
        application?.run {
            var processName: String = ""
            try {
                val pid = android.os.Process.myPid()
                val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                activityManager.runningAppProcesses.forEach {
                    if (pid == it.pid) {
                        processName = it.processName
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            return processName

        } ?: return null

    }

    /**
     * Called from init right after initialized becomes true, and init returns early afterwards, so
     * one init call registers it.
     */
    private fun registerFlushReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("BROADCAST_FLUSH_ACTION")
        RegisterReceiverUtils.registerReceiver(AppContext.getInstance(), flushReceiver, intentFilter)

    }

    /**
     * Setters only change stored config; their values take effect at the next init that gets past
     * the initialized check.
     */
    fun setApplication(application: Application): LogWrapper {
        this.application = application
        return this
    }

    fun setConsoleLogEnable(enable: Boolean): LogWrapper {
        consoleLogEnable = enable
        return this
    }

    /**
     * Replaces the module set rather than merging into it.
     */
    fun setLogModules(moduleSet: Set<String>): LogWrapper {
        logModules.clear()
        logModules.addAll(moduleSet)
        return this
    }

    fun setLogLevel(logLevel: LogLevel): LogWrapper {
        this.logLevel = logLevel.level
        return this
    }

    fun setLogMode(mode: LogMode): LogWrapper {
        logMode = mode.mode
        return this
    }

    fun setMaxFileSize(maxSize: Long): LogWrapper {
        maxFileSize = maxSize
        return this
    }

    /**
     * Only the main process registers observers, so other processes return at once; the observing
     * flag makes a repeated unregister a no-op.
     */
    fun unregisterObservers() {
        if (!AppContext.getInstance().isMainProcess()) {
            return
        }
        if (!observing) {
            return
        }
        observing = false
        NIMClient.getService(ChatRoomServiceObserver::class.java)?.apply {
            observeReceiveMessage(chatRoomObserver, false)
        }
        NIMClient.getService(MsgServiceObserve::class.java)?.apply {
            observeReceiveMessage(messageObserver, false)
        }
        NIMClient.getService(MsgServiceObserve::class.java)?.apply {
            observeCustomNotification(customNotificationObserver, false)
        }

    }

    fun registerObservers() {
        if (!AppContext.getInstance().isMainProcess()) {
            return
        }
        if (observing) {
            return
        }
        // Set before registering, so a second call returns early instead of adding the same
        // observers again.
        observing = true
        NIMClient.getService(ChatRoomServiceObserver::class.java)?.apply {
            observeReceiveMessage(chatRoomObserver, true)
        }
        NIMClient.getService(MsgServiceObserve::class.java)?.apply {
            observeReceiveMessage(messageObserver, true)
        }
        NIMClient.getService(MsgServiceObserve::class.java)?.apply {
            observeCustomNotification(customNotificationObserver, true)
        }
    }

    /**
     * Module "log" is the default appender, flushed through the static Log API; other modules go
     * through their own instance, and a null instance skips the flush.
     */
    fun flushModule(module: String) {
        if (!initialized) {
            return
        }
        try {
            if (module == "log") {
                Log.appenderFlushSync(true)
            } else {
                Log.getLogInstance(module)?.appenderFlushSync()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun getXlogDir(): String? {
        return xlogDir
    }

    /**
     * Routes module "log" to the static Log and others to their instance via LogUtil; before init
     * or on any exception the message is dropped.
     */
    fun logToModule(tag: String, msg: String, module: String) {
        if (!initialized) {
            return
        }
        try {
            if (module == "log") {
                Log.i(tag, msg)
            } else {
                LogUtil.logInfo(Log.getLogInstance(module), tag, msg)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Synchronized so concurrent callers cannot open appenders twice; a failed attempt leaves
     * initialized false, so a later call retries.
     */
    @Synchronized
    fun init() {
        if (initialized) {
            return
        }
        // Both directories are resolved and cached before anything is deleted or opened; if either
        // is null only an error event is reported.
        val xlogDirTemp = resolveLogDir()
        val xlogCacheDirTemp = getCacheDir()
        if (xlogCacheDirTemp != null && xlogDirTemp != null) {
            deleteOnMigrate()
            ServiceFacade.getService(IStatistic::class.java)?.logDevBI("LogWrapper", "info", "try init xlog, consoleLogEnable:$consoleLogEnable, logMode:$logMode, maxSizePerLogFile:$maxFileSize, logLevel:$logLevel")
            try {
                // A missing native library throws an Error, caught below as Throwable, leaving
                // initialized false.
                System.loadLibrary("c++_shared")
                System.loadLibrary("marsxlog")
                Log.setLogImp(Xlog())
                Log.appenderOpen(logLevel, logMode, xlogCacheDirTemp, xlogDirTemp, "log", 0, "09598ea466110ca4592b91245cf580af94831c2dfdfa76fb24a38fea435040f1fa3bb6e0a3b8ed81010efcc1d27fb127702f42210d1982962b116fd4779b8a42")
                Log.setConsoleLogOpen(consoleLogEnable)
                Log.setMaxFileSize(maxFileSize)
                // Each configured module gets its own instance in the same dirs with the same
                // level, mode, console and size settings.
                logModules.forEach {
                    val xlogInstance = Log.openLogInstance(logLevel, logMode, xlogCacheDirTemp, xlogDirTemp, it, 0, "")
                    xlogInstance.setConsoleLogOpen(consoleLogEnable)
                    xlogInstance.setMaxFileSize(maxFileSize)
                }

                // Set before the receiver is registered, so a flush broadcast arriving at once is
                // not dropped by flushModule's initialized check.
                initialized = true
                registerFlushReceiver()
                ServiceFacade.getService(IStatistic::class.java)?.logDevBI("LogWrapper", "info", "xlog init done")
            } catch (e: Throwable) {
                e.printStackTrace()
                initialized = false
                ServiceFacade.getService(IStatistic::class.java)?.logDevBI("LogWrapper", "error", "xlog init fail, ${e.message}")
            }
        } else {
            ServiceFacade.getService(IStatistic::class.java)?.logDevBI("LogWrapper", "error", "init failed due to xlogCacheDirTemp:$xlogCacheDirTemp, xlogDirTemp:$xlogDirTemp")
        }
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Flushes through the broadcast instead of directly, so the receivers registered by init
     * handle it.
     */
    fun sendFlushBroadcast() {
        AppContext.getInstance().sendBroadcast(Intent("BROADCAST_FLUSH_ACTION"))
    }

    /**
     * Each received message becomes one info line in im_log; events arriving before init are
     * dropped by logToModule.
     */
    object IMMessageObserver : Observer<List<IMMessage>> {
        override fun onEvent(messages: List<IMMessage>) {
            messages.forEach {
                logToModule("IM_MSG", JsonUtils.toJsonString(it), "im_log")
            }
        }
    }

    object ChatRoomMessageObserver : Observer<List<ChatRoomMessage>> {
        override fun onEvent(messages: List<ChatRoomMessage>) {
            messages.forEach {
                logToModule("IM_CHATROOM_MSG", JsonUtils.toJsonString(it), "im_log")
            }
        }
    }

    /**
     * A null notification is passed to JsonUtils as it is.
     */
    object CustomNotificationObserver : Observer<CustomNotification> {
        override fun onEvent(notification: CustomNotification?) {
            logToModule("IM_CUSTOM_NOTIFICATION", JsonUtils.toJsonString(notification), "im_log")
        }
    }
}

/*
 * Samples per-process memory on a timer, buffers the samples, merges them across processes and
 * reports them, and also reports main-process thread snapshots. The main process drives everything
 * by writing a timestamp to "collect_notify" every interval. Listeners on those preferences
 * collect a sample keyed by that timestamp. When enough samples pile up, or on a pause or
 * foreground switch, "report_notify" becomes true, which stops the ticker. Each process then
 * writes its buffer under its process name, and the main process merges all entries by timestamp
 * and logs them. Setting "report_notify" back to false restarts the ticker, so every upload path
 * must end by writing false.
 */
package apm.memory

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import app.AppContext
import app.util4.JsonUtils
import apm.AppLifecycleReporter
import apm.ApmHelper
import apm.ApmPreferences
import apm.ProcessNameHelper
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundListenerCompat
import com.netease.cloudmusic.appground.AppGroundUtils
import com.netease.cloudmusic.core.apm.APMTrackerImpl
import com.netease.cloudmusic.core.apm.base.model.MemoryInfoData
import com.netease.cloudmusic.core.apm.base.model.ThreadInfo
import com.netease.cloudmusic.core.apm.base.model.getJavaHeap
import com.netease.cloudmusic.core.apm.base.model.getMoreThreadInfo
import com.netease.cloudmusic.core.apm.base.model.getPssInfo
import com.netease.cloudmusic.core.apm.base.model.getSysMemInfo
import com.netease.cloudmusic.core.apm.base.model.getThreadInfo
import crash.CrashReporter
import prefs.ListenableSharedPreferences
import ui.context.ObservablePreferences
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Singleton whose state is touched from the main thread through the callbacks and from
 * memory_thread through the handler, so the maps are only mutated inside posted work.
 */
object MemoryTracker : AppGroundListener {
    private var started: Boolean = false
    /**
     * Milliseconds between ticks; 5000 until a foreground or background change replaces it from
     * the APM config.
     */
    private var interval: Long = 5 * 1000L
    /**
     * Samples buffered in this process, keyed by the tick timestamp as a string, so every process
     * files the same tick under the same key.
     */
    private var memoryInfoMap = HashMap<String, MemoryInfoData>()
    /**
     * An upload is requested once 10 samples are buffered, or at 5 during boot; with the default
     * 5000 ms interval the first boot report comes after about 25 s.
     */
    private var maxCount = 10
    private var notifyThreadshold = 5
    /**
     * Thread snapshots keyed the same way as memoryInfoMap, each stored as a single-element list.
     */
    private var threadInfoMap = HashMap<String, List<ThreadInfo>>()
    /**
     * The two signal keys; init registers the listener on them, and MemoryInfoUploader skips any
     * stored entry with one of these names.
     */
    private val notifyKeys = ArrayList<String>()

    //是否在前台
    private var foreground = true

    //是否在第一次启动
    private var booting = true

    /**
     * Holds one JSON string per process name between uploadMemoryInfo and MemoryInfoUploader.
     */
    private val memoryInfoPrefs by lazy {
        ListenableSharedPreferences.getPreferences(AppContext.getInstance(), "core_apm_memory_info_new", 1) as ObservablePreferences
    }
    /**
     * Carries the two signal keys; writes here are what trigger listener, never direct calls.
     */
    private val memoryPrefs by lazy {
        ApmPreferences.getPreferences("core_apm_memory") as ObservablePreferences
    }
    /**
     * All collection and upload work runs on this one background looper, so posted actions run one
     * at a time in post order.
     */
    private val handler: Handler by lazy {
        val thread = HandlerThread("memory_thread")
        thread.start()
        Handler(thread.looper)
    }
    /**
     * Ticker: only the main process writes the new timestamp and re-posts itself, so other
     * processes never tick on their own.
     */
    private val runnable = object : Runnable {
        override fun run() {
            if (ProcessNameHelper.isMainProcess()) {
                memoryPrefs.edit().putLong("collect_notify", System.currentTimeMillis()).apply()
                handler.postDelayed(this, interval)
            }
        }
    }
    /**
     * Turns preference changes into work: a tick leads to a sample, report true leads to a flush,
     * and report false restarts the ticker.
     */
    private val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            if (key != null && key.contains("collect_notify")) {
                postAction {
                    // Reads the stored value, not the time of the callback, so every process uses
                    // the tick's timestamp as its key.
                    val time = memoryPrefs.getLong("collect_notify", 0)
                    if (time > 0) {
                        collectMemoryInfo(time)
                    }
                }
            } else if (key != null && key.contains("report_notify")) {
                val isReport = memoryPrefs.getBoolean("report_notify", false)
                if (isReport) {
                    // Stops the ticker so no new samples arrive while the buffer is flushed.
                    handler.removeCallbacks(runnable)
                    postAction {
                        uploadMemoryInfo()
                    }
                } else {
                    // Removing first keeps exactly one pending ticker even if false is written
                    // several times.
                    handler.removeCallbacks(runnable)
                    handler.postDelayed(runnable, interval)
                }
            }
        }
    }
    /**
     * Builds one MemoryInfoData; any exception in the block is logged and reported and drops only
     * this sample.
     */
    private fun collectMemoryInfo(timeStamp: Long) {
        val start = System.currentTimeMillis()
        kotlin.runCatching {
            val memoryInfo = MemoryInfoData()
            memoryInfo.processName = ProcessNameHelper.getProcessName()
            memoryInfo.javaHeap = getJavaHeap()
            memoryInfo.pssInfo = getPssInfo()
            memoryInfo.oid = AppLifecycleReporter.getCurrentPage()
            memoryInfoMap[timeStamp.toString()] = memoryInfo
            // 触发当前内存使用率进行告警
            if (memoryInfo.javaHeap!!.rate > 85) {
                // Fires a low-memory notice when Java heap use is above 85, independent of
                // uploading.
                APMTrackerImpl.notifyLowMemory(memoryInfo.javaHeap!!.rate)
            }
            if (ProcessNameHelper.isMainProcess()) {
                //只有当前进程是主进程时才采集线程信息
                if (APMTrackerImpl.getApmConfig().threadEnable) {
                    val threadInfoData = getThreadInfo()
                    threadInfoData.threadLimited = APMTrackerImpl.getApmConfig().threadLimited
                    threadInfoData.oid = AppLifecycleReporter.getCurrentPage()
                    threadInfoData.threadProcess = ProcessNameHelper.getProcessName()
                    // Above the configured threshold the snapshot is replaced by the detailed
                    // version from getMoreThreadInfo.
                    threadInfoMap[timeStamp.toString()] = arrayListOf(if (threadInfoData.threadCount > APMTrackerImpl.getApmConfig().threadThreshold) {
                        getMoreThreadInfo(threadInfoData)
                    } else {
                        threadInfoData
                    })
                }
                //如果内存数据达到上传上限，或者刚刚启动并且收集了接近的数据时，就发送广播通知上传
                if (memoryInfoMap.size >= maxCount ||
                                (booting && memoryInfoMap.size == notifyThreadshold)) {
                    // The report flag is set a second later on the handler thread; the ticker is
                    // removed first so no tick races the flush.
                    handler.removeCallbacks(runnable)
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            memoryPrefs.edit().putBoolean("report_notify", true).apply()
                        }
                    }, 1000)
                }
            }
            ApmHelper.log("MemoryTracker process:${ProcessNameHelper.getProcessName()} oid : ${memoryInfo.oid}   ${timeStamp} getPss cost: ${System.currentTimeMillis() - start}")
        }.onFailure {
            ApmHelper.log("MemoryTracker getMemoryInfo：onFailure $it")
            CrashReporter.report("apm_getMemoryInfo_failure", 1.0, "warn", "exception", "$it")
        }
    }

    /**
     * Flushes this process's buffer into memoryInfoPrefs; an empty buffer only writes false, which
     * restarts the ticker through listener.
     */
    private fun uploadMemoryInfo() {
        if (memoryInfoMap.size == 0) {
            memoryPrefs.edit().putBoolean("report_notify", false).apply()
            return
        }
        // The map is copied into JSON before clear, so the stored string keeps the samples.
        val memoryInfo = JSONObject(memoryInfoMap.toMap())
        memoryInfoMap.clear()
        val start = System.currentTimeMillis()
        // Keyed by process name, so each process overwrites only its own previous entry.
        memoryInfoPrefs.edit().putString(ProcessNameHelper.getProcessName(), memoryInfo.toString()).apply()

        ApmHelper.log("MemoryTracker${ProcessNameHelper.getProcessName()}  mmkv MemoryInfo cost: ${System.currentTimeMillis() - start}")
        if (ProcessNameHelper.isMainProcess()) {
            // Only the main process merges; the 100 ms delay gives it time before reading the
            // entries.
            handler.post(ThreadInfoUploader)
            handler.postDelayed(MemoryInfoUploader, 100)
        }
    }

    /**
     * During boot sampling is skipped so the first report is always sent; afterwards memoryRate
     * decides.
     */
    private fun isMemoryEnabled(): Boolean {
        if (booting) return true
        return ApmHelper.shouldSample(APMTrackerImpl.getApmConfig().memoryRate)
    }

    private fun isThreadEnabled(): Boolean {
        if (booting) return true
        return ApmHelper.shouldSample(APMTrackerImpl.getApmConfig().threadRate)
    }

    private fun onForegroundChanged(foreground: Boolean) {
        // Changes during boot are ignored, so the boot interval and flush rule stay in force until
        // the first memory report.
        if (booting) return
        handler.removeCallbacks(runnable)
        if (foreground) {
            this.foreground = true
            interval = APMTrackerImpl.getApmConfig().memoryForegroundTimeInterval
        } else {
            this.foreground = false
            interval = APMTrackerImpl.getApmConfig().memoryBackgroundTimeInterval
        }
        // Re-posting with the new interval before the flush means the ticker is already running
        // again when uploadMemoryInfo runs.
        handler.postDelayed(runnable, interval)
        // Flushes what was buffered under the old state. The ticker is restarted above with the
        // new interval.
        postAction {
            uploadMemoryInfo()
        }
    }

    /**
     * 切到 memory_thread 执行，未初始化时忽略
     */
    private fun postAction(action: () -> Unit) {
        // Before init nothing is posted, so signals received early are dropped.
        if (!started) return
        handler.post {
            action()
        }
    }

    /**
     * Wraps the merged JSON in a Perf record with the current page, foreground state and system
     * memory.
     */
    private fun logMemoryInfo(memoryInfoJson: JSONObject) {
        val logData = HashMap<String, Any>()
        logData["page"] = ApmHelper.getPreferences().getString("apm_current_activity", "") ?: ""
        // Only this method clears booting, so the boot thresholds and sampling bypass end after
        // the first logged memory report.
        if (booting) {
            logData["isBootMemory"] = true
            booting = false
        } else {
            logData["isBootMemory"] = false
        }
        logData["type"] = "MemoryInfo"
        logData["category"] = "Perf"
        logData["foreground"] = if (foreground) "yes" else "no"
        logData["memoryInfo"] = memoryInfoJson.toString()
        logData["systemMemoryInfo"] = JsonUtils.toJsonString(getSysMemInfo())
        APMTrackerImpl.log("MemoryTracker", logData)
    }

    private fun logThreadInfo(threadInfoJson: JSONObject) {
        val logThreadData = HashMap<String, Any>()
        logThreadData["page"] = ApmHelper.getPreferences().getString("apm_current_activity", "") ?: ""
        logThreadData["type"] = "ThreadInfo"
        logThreadData["category"] = "Perf"
        logThreadData["foreground"] = if (foreground) "yes" else "no"
        logThreadData["threadInfo"] = threadInfoJson.toString()
        APMTrackerImpl.log("MemoryTracker", logThreadData)
    }

    /**
     * Must run before schedule so the listener is registered before the first tick is written.
     */
    fun init() {
        started = true
        APMTrackerImpl.addActivityLifecycleCallbacks(lifecycleCallbacks)
        AppGroundUtils.addAppGroundListener(this)
        notifyKeys.add("collect_notify")
        notifyKeys.add("report_notify")
        memoryPrefs.registerListener(listener, notifyKeys)
        ApmHelper.log("MemoryTracker init ： ${ProcessNameHelper.getProcessName()}")
    }

    /**
     * Starts the ticker; its first run is immediate and later runs wait interval.
     */
    fun schedule() {
        handler.post(runnable)
    }

    /**
     * Both single-process callbacks go through the compat helper; the state change itself happens
     * in the multi-process callbacks below.
     */
    override fun onAppForeground(activity: Activity?) {
        AppGroundListenerCompat.notifyAppForeground(this, activity)
    }

    override fun onAppBackground(activity: Activity?) {
        AppGroundListenerCompat.notifyAppBackground(this, activity)
    }

    override fun onAppForegroundWithMultiProcess() {
        onForegroundChanged(true)
    }

    override fun onAppBackgroundWithMultiProcess() {
        onForegroundChanged(false)
    }

    /**
     * Only onActivityPaused acts; the other callbacks forward to a proxy that does nothing.
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        private val delegate = Proxy.newProxyInstance(
                Application.ActivityLifecycleCallbacks::class.java.classLoader,
                arrayOf<Class<*>>(Application.ActivityLifecycleCallbacks::class.java),
                LifecycleNoOpHandler
        ) as Application.ActivityLifecycleCallbacks

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            delegate.onActivityCreated(activity, savedInstanceState)
        }

        override fun onActivityStarted(activity: Activity) {
            delegate.onActivityStarted(activity)
        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {
            // After boot every pause asks all processes to flush their buffers.
            if (!booting) {
                memoryPrefs.edit().putBoolean("report_notify", true).apply()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            delegate.onActivityStopped(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            delegate.onActivitySaveInstanceState(activity, outState)
        }

        override fun onActivityDestroyed(activity: Activity) {
            delegate.onActivityDestroyed(activity)
        }

    }

    /**
     * Does nothing for any method; used only as the body of the delegate proxy.
     */
    private object LifecycleNoOpHandler : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?) {}
    }

    /**
     * Runs in the main process: collects every process's stored JSON, clears the store, merges by
     * timestamp and logs one record.
     */
    private object MemoryInfoUploader : Runnable {
        override fun run() {
            val start = System.currentTimeMillis()
            //取多进程的内存数据
            val dataMap = memoryInfoPrefs.all
            //清空prefs，防止回传重复数据
            val editor = memoryInfoPrefs.edit()
            // Entries are removed before the checks, so data skipped by sampling is discarded, not
            // kept for later.
            dataMap?.keys?.forEach { editor.remove(it) }
            editor.apply()
            if (dataMap == null || dataMap.isEmpty()) {
                //没有数据，关闭上传标识
                memoryPrefs.edit().putBoolean("report_notify", false).apply()
                return
            }
            //达到内存上传条件但是采样未命中，不进行上传
            if (!isMemoryEnabled()) {
                // A sampling miss still writes false so the ticker restarts.
                memoryPrefs.edit().putBoolean("report_notify", false).apply()
                return
            }
            val filter = HashMap<String, String>()
            dataMap.forEach {
                // Filters out signal keys in case they appear in this store.
                if (!notifyKeys.contains(it.key)) {
                    filter[it.key] = it.value as String
                }
            }
            if (filter.isEmpty()) {
                memoryPrefs.edit().putBoolean("report_notify", false).apply()
                return
            }
            //辅助进程
            val attachMutableList: MutableList<Map<String, Any>> = mutableListOf()
            //主进程
            var mainData: String? = null
            filter.forEach {
                // The package name is the main process's entry; every other process name is parsed
                // into a map of timestamp to sample.
                if (it.key == AppContext.getInstance().packageName) {
                    mainData = it.value
                    return@forEach
                } else {
                    // return@forEach only skips to the next entry, so all helper processes are
                    // collected.
                    val data = JsonUtils.toJavaMap(org.json.JSONObject(it.value)) as Map<String, Any>
                    attachMutableList.add(data)
                }
            }
            // Without a main-process entry nothing is logged, even if helper processes sent data.
            mainData?.let {
                if (it.isEmpty()) {
                    memoryPrefs.edit().putBoolean("report_notify", false).apply()
                    return
                }
                val mainMap = JsonUtils.toJavaMap(org.json.JSONObject(it)) as Map<String, Any>
                val resultMap = HashMap<String, ArrayList<Any?>>()
                // Timestamps from the main process drive the merge; for example main {t1: A, t2:
                // B} and a helper {t1: C} give {t1: [A, C], t2: [B]}, and helper-only timestamps
                // are dropped.
                mainMap.forEach { entry ->
                    val mutableList = ArrayList<Any?>()
                    mutableList.add(entry.value)
                    attachMutableList.forEach { attach ->
                        if (attach.containsKey(entry.key)) {
                            mutableList.add(attach[entry.key]!!)
                        }
                    }
                    resultMap[entry.key] = mutableList
                }
                // Keys are compared as strings, so timestamps with the same number of digits come
                // out in time order.
                val sortedMap = resultMap.toList().sortedWith(MemoryInfoComparator<Pair<String, List<Any?>>>()).toMap()
                val json = JSONObject(sortedMap)
                ApmHelper.log("MemoryTracker all memoryInfo ${JSONObject(sortedMap).toJSONString()}")
                logMemoryInfo(json)
                ApmHelper.log("MemoryTracker store memoryInfo cost: ${System.currentTimeMillis() - start}")
                // Ends the cycle by writing false, which restarts the ticker through listener.
                memoryPrefs.edit().putBoolean("report_notify", false).apply()
            } ?: run {
                memoryPrefs.edit().putBoolean("report_notify", false).apply()
            }
        }
    }

    private object ThreadInfoUploader : Runnable {
        override fun run() {
            // Unlike the memory path, an empty map returns without touching report_notify.
            if (threadInfoMap.isEmpty()) return
            if (!isThreadEnabled()) {
                // A sampling miss still clears the snapshots so they are not sent later.
                threadInfoMap.clear()
                return
            }
            val sortedMap = threadInfoMap.toList().sortedWith(ThreadInfoComparator<Pair<String, List<ThreadInfo>>>()).toMap()
            val json = JSONObject(sortedMap)
            logThreadInfo(json)
            threadInfoMap.clear()
            ApmHelper.log("MemoryTracker threadInfo $json")
        }
    }

    /**
     * Orders the merged pairs by their timestamp key; the cast assumes the pair types built in
     * MemoryInfoUploader.
     */
    private class MemoryInfoComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as Pair<String, List<Any?>>).first, (b as Pair<String, List<Any?>>).first)
        }
    }

    /**
     * Same ordering for the thread snapshot pairs built in ThreadInfoUploader.
     */
    private class ThreadInfoComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as Pair<String, List<ThreadInfo>>).first, (b as Pair<String, List<ThreadInfo>>).first)
        }
    }


}

/*
 * Drives React Native bundle updates. It builds update tasks from the cached release list, the
 * pre-download config and the bundles this user opens often, then submits each one to a priority
 * task queue on an IO coroutine. parseUpdateTasks is the main path. It runs when a custom-config
 * broadcast arrives and when the app comes to the foreground, both of which are wired up by
 * registerReceivers. preloadBundles and submitConfig also go through submitTask, which logs
 * failures and notifies host listeners of downloaded bundles. Visit counts stored in preferences
 * are checked against a lazily loaded threshold to pick the high-traffic bundles.
 */
package app.reactnative.update

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alibaba.fastjson.JSON
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.AppGroundUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.BundleManager
import com.netease.cloudmusic.reactnative.compareVersion
import com.netease.cloudmusic.reactnative.RNHostRegistry
import com.netease.cloudmusic.reactnative.ReactNativeBridge
import com.netease.cloudmusic.reactnative.ReactNativeReporter
import com.netease.cloudmusic.reactnative.applyDiffInfo
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.model.Result
import com.netease.cloudmusic.reactnative.isScopedPackage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rn.bundle.untar.BundlePaths
import rn.prefs.PrefsProvider
import app.AppContext
import app.ServiceFacade
import app.rn.store.BundleMetaDao
import app.util4.FileUtils2
import app.util4.JsonUtils
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class BundleUpdater {

    /**
     * All tasks, from every entry point, go through this one queue, so the priority policy set in
     * init applies to each of them.
     */
    private val taskQueue = PriorityTaskExecutor<BundleMetaInfo>()

    /**
     * Property initializers and init blocks run in declaration order, so taskQueue already exists
     * here and gets its validator before any submit.
     */
    init {
        //自定义任务校验策略
        taskQueue.taskValidator = BundlePriorityPolicy()
    }

    private val configReceiver = ConfigChangeReceiver()
    private val foregroundListener = AppForegroundListener()
    /**
     * Makes sure the high-traffic names are merged in only once per instance. The first
     * parseUpdateTasks call with enableUserPvUpdate set loads them, and later calls skip this
     * step.
     */
    private val userPvLoaded = AtomicBoolean(false)

    /**
     * 清理脏数据
     */
    private fun scanDirtyBundles() {
        // Runs without waiting, so registerReceivers returns before the scan finishes.
        CoroutineScope(Dispatchers.IO).launch {
            // A scoped record whose id does not contain its module name is deleted and skipped.
            // Every other record has its older version files cleaned, keeping the recorded
            // version.
            BundleMetaDao.listBundles().forEach {
                //检测脏数据
                if (isScopedPackage(it) && !it.id.contains(it.moduleName)) {
                    BundleCacheManager.deleteBundle(it.id, it.moduleName, "dirtyData")
                    // Acts as continue, so a deleted record is not cleaned again.
                    return@forEach
                }
                //清理旧版本文件
                BundleCacheManager.cleanOldModules(it.moduleName, it.version)
            }
        }
    }

    private data class BundlePvConfig(
        /**
         * 统计时间间隔(秒)
         */
        val timeInterval: Long,
        /**
         * 判定为用户高pv包所需的最小访问次数
         */
        val countMini: Int
    )

    /**
     * 批量更新(包含app内和用户pv高的包)
     */
    suspend fun parseUpdateTasks(
        rnBundleFetcher: ((BundleMetaInfo?, Int) -> Unit)? = null,
        type: String = ""
    ) {
        val config = ReactNativeBridge.getConfig()
        if (config == null || !config.enableTaskUpdater) {
            return
        }
        UpdateLogger.report("parseTasks", mutableMapOf("updateType" to type))
        val reporter = ReactNativeReporter
        reporter.logUpdateBundleAnalyseStart(
            "releaseListDownloadResult", "parseUpdateTasks", null
        )
        reporter.logUpdateBundleAnalyseStart(
            "fetchBundleList", "parseUpdateTasks", null
        )
        /**
         * A null or empty release map means there is nothing to compare against. Control then goes
         * to BundleManager's non-task preload, and this method stops.
         */
        val latestBundleMap = BundleUpdateCache.getReleaseInfos(true)
        if (latestBundleMap == null || latestBundleMap.isEmpty()) {
            reporter.logUpdateBundleAnalyseFailed(
                "releaseListDownloadResult", "parseUpdateTasks", null, -1, null
            )
            //走入非task更新策略
            BundleManager.preloadBundlesAsync(rnBundleFetcher, false)
            return
        }

        //解析预加载配置
        val preloadConfig = BundleUpdateCache.getPreDownloadConfig()

        //待更新包列表
        val updateModules = linkedSetOf<String>().also {
            // A linked set keeps insertion order and drops duplicates. Embedded names come first,
            // then pre-download names. A name in both lists stays at its embedded position.
            preloadConfig?.embeddedBundleList?.let { list ->
                for (moduleName in list) {
                    it.add(moduleName)
                }
            }
            preloadConfig?.preDownBundleList?.let { list ->
                for (moduleName in list) {
                    it.add(moduleName)
                }
            }
        }
        //用户pv高的包
        if (!userPvLoaded.get() && ReactNativeBridge.getConfig()?.enableUserPvUpdate == true) {
            loadHighPvBundleNames()?.let { updateModules.addAll(it) }
            // Set even when no names were loaded, so an absent or empty record is not read again
            // on later calls.
            userPvLoaded.set(true)
        }
        val modulesMap = hashMapOf<String, Boolean>()
        val versionsMap = hashMapOf<String, String>()
        /**
         * A module counts as installed only if its bundle directory passes isNonEmptyFile. If one
         * module has several records, the last one listed fills both maps.
         */
        BundleMetaDao.listBundles().forEach {
            val bundleVersionFolder = File(BundlePaths.getBundleDir(it))
            if (FileUtils2.isNonEmptyFile(bundleVersionFolder)) {
                modulesMap[it.moduleName] = it.isHermes
                versionsMap[it.moduleName] = it.version
            }
        }
        val bundleNames = arrayListOf<String>()
        for (moduleName in updateModules) {
            val bundleInfo =
                BundleUpdateTask.getBundleInfoFromConfig(moduleName, false).also { info ->
                    val version = versionsMap[moduleName]
                    val isHermes = modulesMap[moduleName] ?: false
                    // Diff info gets the installed version and Hermes flag. A module that is not
                    // installed passes null and false.
                    info?.applyDiffInfo(version, isHermes)
                }

            // For example, local 1.2.0 and release 1.3.0 make compareVersion return 1, so the
            // module is queued. Equal versions are skipped. A module with no release info is still
            // queued, using a bare config built from its name.
            val localVersion = versionsMap[moduleName]
            // 本地无此包、无发布信息或发布版本更高时才更新
            if (localVersion.isNullOrEmpty() || bundleInfo == null || compareVersion(
                    bundleInfo.version, localVersion
                ) == 1
            ) {
                bundleNames.add(moduleName)
                // Each module gets its own coroutine, and rnBundleFetcher is called as each task
                // finishes. This method therefore returns before any download completes.
                CoroutineScope(Dispatchers.IO).launch {
                    val task = if (bundleInfo == null) {
                        BundleUpdateTask(BundleUpdateConfig(moduleName))
                    } else {
                        BundleUpdateTask.buildFrom(bundleInfo)
                    }

                    task.params["type"] = type
                    val result = submitTask(task)
                    rnBundleFetcher?.invoke(result.data, result.code)
                }
            }
        }
        /**
         * Logs only the names actually queued. Nothing is logged when every module is up to date.
         */
        if (bundleNames.isNotEmpty()) {
            UpdateLogger.report(
                "updateTasks",
                mutableMapOf<String, String>().apply {
                    put("src", "parseUpdate")
                    put("data", bundleNames.toString())
                }
            )
        }
    }

    /**
     * 批量预加载指定的bundle
     */
    suspend fun preloadBundles(
        bundles: List<BundleMetaInfo>?, callback: ((BundleMetaInfo?, Int) -> Unit)?,
        type: String, checkUpdate: Boolean
    ) {
        if (bundles.isNullOrEmpty()) return
        val config = ReactNativeBridge.getConfig()
        if (config == null || !config.enableTaskUpdater) {
            return
        }
        // Refreshes the release cache before tasks are built. The returned map is not used here.
        if (checkUpdate) {
            BundleUpdateCache.getReleaseInfos(true)
        }
        val bundleNames = arrayListOf<String>()
        for (bundle in bundles) {
            // Changes the caller's objects, marking each one with download source 2 before it
            // becomes a task.
            bundle.downloadSource = 2
            val bundleId = bundle.moduleName
            bundleNames.add(bundleId)
            // Unlike parseUpdateTasks, every bundle given is submitted without a local version
            // check.
            CoroutineScope(Dispatchers.IO).launch {
                val task = BundleUpdateTask.buildFrom(bundle)
                task.params["type"] = type
                val result = submitTask(task)
                callback?.invoke(result.data, result.code)
            }
        }
        UpdateLogger.report(
            "updateTasks",
            mutableMapOf<String, String>().apply {
                put("src", "preloadBundles")
                put("data", bundleNames.toString())
            }
        )
    }

    /**
     * 加入热更队列
     * (1)后台->前台,监听bundle列表变更
     * (2)自定义配置变更,监听预下载bundle列表变更
     */
    private suspend fun submitTask(
        task: BundleUpdateTask,
        params: Map<String, Any>? = null
    ): Result<BundleMetaInfo> {
        val reporter = ReactNativeReporter
        val tag = "submitTask"
        reporter.logUpdateBundleAnalyseStart(tag, "", null)
        // Caller params are merged into the task's params, and a key that is already set is
        // overwritten.
        params?.let { task.params.putAll(it) }
        // Suspends until the queue returns this task's result.
        val result = taskQueue.submit(task)
        if (!result.isSuccess() || result.data == null) {
            reporter.logUpdateBundleAnalyseFailed(
                tag,
                "",
                mutableMapOf<String, String>().apply {
                    put("config", task.config.toString())
                },
                result.code,
                result.message
            )
        }
        // 真正下载过了bundle，并且不是同步请求
        if (result.isSuccess() && result.data != null && !task.config.immediate) {
            // Only asynchronous tasks that succeeded and produced a bundle reach the host
            // listeners.
            RNHostRegistry.notifyListeners(result.data)
        }
        return result
    }

    suspend fun submitConfig(
        config: BundleUpdateConfig,
        params: Map<String, Any>? = null
    ): Result<BundleMetaInfo> {
        // Wraps a bare config in a new task, so callers go through the same logging and
        // notification as the batch paths.
        return submitTask(BundleUpdateTask(config), params)
    }

    fun registerReceivers() {
        RegisterReceiverUtils.registerReceiver(
            AppContext.getInstance(), configReceiver, IntentFilter("com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE")
        )
        // The dirty-data scan runs only in the main process.
        if (AppContext.getInstance().isMainProcess()) {
            scanDirtyBundles()
        }

        // The flag is read once at registration. Enabling it later has no effect until
        // registerReceivers is called again.
        if (ReactNativeBridge.getConfig()?.enableUpdateOnForeground == true) {
            AppGroundUtils.addAppGroundListener(foregroundListener)
        }
    }

    private inner class ConfigChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            val appKey = ReactNativeBridge.getConfig()?.appKey
            val intentAppKey = intent.getStringExtra("config_app_key")
            // Broadcasts for a different app key are ignored. If both keys are null they compare
            // equal, and the update goes ahead.
            if (appKey != intentAppKey) {
                return
            }
            CoroutineScope(Dispatchers.IO).launch {
                // The pre-download config is reloaded first, so the parse that follows sees the
                // new module lists.
                BundleUpdateCache.reloadPreDownloadConfig()
                parseUpdateTasks(type = "config_change")
            }
        }
    }

    private inner class AppForegroundListener : AppGroundListener {
        override fun onAppBackground(activity: Activity?) {}

        override fun onAppForeground(activity: Activity) {
            CoroutineScope(Dispatchers.IO).launch {
                parseUpdateTasks(type = "app_foreground")
            }
        }
    }

    private fun loadHighPvBundleNames(): List<String>? {
        val sp = PrefsProvider.getPreferences()
        // The stored value is a JSON object keyed by module name. Each entry holds a millisecond
        // date and a visit count.
        val pvInfo = sp.getString(RN_USER_PV_INFO_KEY, null)
        if (pvInfo.isNullOrEmpty()) return null
        val infoJson = JSON.parseObject(pvInfo)
        val highPvList = arrayListOf<String>()
        for ((key, _) in infoJson) {
            val jsonObject = infoJson.getJSONObject(key)
            // Entries that lack a date or a count are skipped, and so are expired ones.
            val date = jsonObject.getLong("date") ?: continue
            if (BundleUpdater.isUserPvDataExpired(date)) continue
            val count = jsonObject.getLong("count") ?: continue
            // With the default minimum of 5, a count of 5 qualifies and a count of 4 does not.
            if (count >= BundleUpdater.bundlePvConfig.countMini) {
                highPvList.add(key)
            }
        }
        return highPvList
    }

    companion object {

        /**
         * Computed once per process on first use. A later change to the custom config is not
         * picked up.
         */
        private val bundlePvConfig by lazy {
            // The default interval is 60 * 60 * 24 * 10 = 864000 seconds, which is ten days, and
            // the default minimum is five visits.
            var config = BundlePvConfig(timeInterval = 60L * 60 * 24 * 10, countMini = 5)
            val str =
                ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig("", "rnBundle#bundlePVConfig")
            if (!str.isNullOrEmpty()) {
                // If the JSON cannot be parsed, the defaults are kept.
                config = JsonUtils.parseObjectSafely(BundlePvConfig::class.java, str) ?: config
            }
            config
        }

        private const val RN_USER_PV_INFO_KEY = "rnUserPv"

        /**
         * Applies the same date and count rule as loadHighPvBundleNames, but to one name. It
         * returns false when the record, the entry or either field is missing.
         */
        fun isUserHighPvBundle(name: String): Boolean {
            val sp = PrefsProvider.getPreferences()
            val pvString = sp.getString(RN_USER_PV_INFO_KEY, null)
            if (pvString.isNullOrEmpty()) {
                return false
            }
            val jsonObject = JSON.parseObject(pvString).getJSONObject(name)
            if (jsonObject.isNullOrEmpty()) {
                return false
            }
            val date = jsonObject.getLong("date") ?: return false
            if (BundleUpdater.isUserPvDataExpired(date)) {
                return false
            }
            val count = jsonObject.getLong("count") ?: return false
            if (count >= BundleUpdater.bundlePvConfig.countMini) {
                return true
            }
            return false
        }

        fun isUserPvDataExpired(updateDate: Long): Boolean {
            // Converts the millisecond gap to seconds. For example, a date 11 days old gives
            // 950400, which is more than 864000, so the data is expired.
            val diff = (System.currentTimeMillis() - updateDate).toFloat() / 1000
            return diff > bundlePvConfig.timeInterval
        }
    }
}

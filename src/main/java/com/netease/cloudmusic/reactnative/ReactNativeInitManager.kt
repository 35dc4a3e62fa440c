/*
 * Sets up the React Native runtime and keeps a per-process cache of bundle metadata keyed by
 * module name. The init, init2 and init3 entry points all go through initFactory, which loads
 * native libraries, installs a factory on ReactNativeBridge that builds a Hermes
 * ReactInstanceManager, and registers a BridgeHost for bundle configs, version checks, file reads
 * and error reports. preFetchBundleInfo fills bundleInfoCache from BundleMetaDao, filtered by
 * isHitDbCache against the offline manifest map. updateBundleInfo and removeBundleInfo keep the
 * cache current through in-package broadcasts, handled by the receiver registered when the
 * companion is first initialised.
 */
package com.netease.cloudmusic.reactnative

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.log2.DebugLog
import app.util4.AppUtils
import app.util4.FileUtils2
import app.bridge.BridgeHost
import app.rn.store.BundleMetaDao
import rn.bundle.untar.BundlePaths
import rn.bundle.untar.BundleUntarHelper
import app.reactnative.update.BundleCacheManager
import app.reactnative.update.BundleUpdateCache
import app.reactnative.update.UpdateLogger
import com.BV.LinearGradient.LinearGradientPackage
import com.airbnb.android.react.lottie.LottiePackage
import com.cmcewen.blurview.BlurViewPackage
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactInstanceManagerBuilder
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.DataReportManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.LifecycleState
import com.facebook.react.config.ReactFeatureFlags
import com.facebook.react.shell.MainReactPackage
import com.facebook.soloader.nativeloader.NativeLoader
import com.facebook.soloader.nativeloader.NativeLoaderDelegate
import com.horcrux.svg.SvgPackage
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.rn.modules.CommonTurboModuleManagerDelegate
import com.getkeepsafe.relinker.ReLinker
import com.reactnativecommunity.picker.RNCPickerPackage
import com.reactnativepagerview.PagerViewPackage
import com.reactnativequicksqlite.SequelPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import org.json.JSONArray
import org.json.JSONObject
import reactnative.CommonReactPackage
import reactnative.DynamicBundleReactPackage
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import rn.prefs.RnDebugSettings
import app.AppContext
import app.ServiceFacade
import app.ThreadUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds no instance state; everything lives in the companion, so its init block (receiver
 * registration) runs on the first access to any companion member.
 */
class ReactNativeInitManager {
    companion object {

        //使用离线包manifest
        fun getGenerateOfflineBundleMap(): Map<String, String> {
            // Returns the live backing map typed as read-only, so callers see entries merged in
            // later by setGenerateOfflineBundleMap.
            return offlineBundleMap
        }

        fun setGenerateOfflineBundleMap(map: Map<String, String>) {
            // Merges rather than replaces: existing keys are overwritten, and keys absent from the
            // new map stay, so the manifest only grows.
            offlineBundleMap.putAll(map)
        }

        private fun debugForBasicVersionError(bundle: BundleMetaInfo) {
            // Reports only for this one module name, and only when basicVersion is the literal
            // "default" or null; every other bundle passes through silently.
            if ("rn-songlist-detail@index" == bundle.moduleName && ("default" == bundle.basicVersion || bundle.basicVersion == null)) {
                val customConfig = ServiceFacade.getService(ICustomConfig::class.java)
                // The sampling rate falls back to 0.01 both when the config service is missing and
                // as the config default.
                val uploadRate = customConfig?.getMainAppCustomConfig(0.01, "rnBasicBundle#uploadRate") ?: 0.01
                // 发送分析数据
                val monitor = ServiceFacade.getService(Monitor::class.java)
                // Passed to the monitor as alternating key/value arguments after the event name,
                // rate and level.
                monitor?.logActiveReport("GetBasicVersionError", uploadRate, "error",
                    "moduleName", bundle.moduleName,
                    "version", bundle.version,
                    "info", bundle.toString()
                )
            }
        }

        private fun initFactory(
            packageListFetcher: (() -> List<ReactPackage>?)? = null,
            rnInitConfig: RNInitConfig?,
            preloadRNContext: Boolean
        ) {
            // Every setup step below sits inside runSafely, in order: feature flags, native
            // loader, the instance factory, the optional bridge reset, BridgeHost registration,
            // and finally the file-store receivers.
            runSafely {
                val customConfig = ServiceFacade.getService(ICustomConfig::class.java)
                // Defaults to true when ICustomConfig is unavailable, and must be set before any
                // ReactInstanceManager is built by the factory below.
                val useTurboModuleScope = customConfig?.getMainAppCustomConfig(true,
                    "reactnative#useTurboModuleScope") ?: true
                ReactFeatureFlags.useTurboModuleManagerCallbackCleanupScope = useTurboModuleScope
                // 使用 AppContext.context 加载 so
                NativeLoader.initIfUninitialized(object : NativeLoaderDelegate {

                    override fun getSoSourcesVersion(): Int {
                        return 0
                    }

                    // Loads through ReLinker with the application context. A failure is reported
                    // with its stack text and returned as false instead of being thrown to the
                    // native loader.
                    override fun loadLibrary(shortName: String?, flags: Int): Boolean {
                        return try {
                            ReLinker.loadLibrary(AppContext.context, shortName)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ReactNativeReporter.logSoLoadException(e.getStackTraceText())
                            false
                        }
                    }

                    // Returning null gives the loader no explicit path to use.
                    override fun getLibraryPath(libName: String?): String? {
                        return null
                    }

                })
                try {
                    // Loaded eagerly so the shared C++ runtime is present before React Native's
                    // own libraries; a failure is only printed and setup goes on.
                    ReLinker.loadLibrary(AppContext.context, "c++_shared")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Read once here; later changes to the flag source have no effect until
                // initFactory runs again.
                ReactFeatureFlags.useTurboModules = FeatureFlags.isTurboModuleEnabled()

                // The lambda only runs when ReactNativeBridge asks for an instance, so
                // packageListFetcher is called again for each instance built, not once at init.
                ReactNativeBridge.setConfig(rnInitConfig).setFactory { jsBundleFile ->
                    val packages = if (packageListFetcher == null) null else packageListFetcher()
                    // One FabricJSIModuleManager per instance; the Reanimated override below reads
                    // it back, which ties that package to this very builder.
                    val jsiModules = FabricJSIModuleManager()
                    // Developer support needs both a debuggable build and the debug switch in
                    // RnDebugSettings; either alone leaves it off.
                    val builder: ReactInstanceManagerBuilder =
                        ReactInstanceManager.builder().setJsEngineAsHermes(true)
                            .setApplication(AppContext.getApplication()).setJSMainModulePath("index.android")
                            .addPackage(MainReactPackage())
                            .addPackage(CommonReactPackage())
                            .addPackage(DynamicBundleReactPackage())
                            .addPackage(RNGestureHandlerPackage())
                            .addPackage(object : ReanimatedPackage() {
                                override fun getReactInstanceManager(reactContext: ReactApplicationContext?): ReactInstanceManager {
                                    return jsiModules.reactInstanceManager!!
                                }

                            })
                            .addPackage(LinearGradientPackage())
                            .addPackage(SafeAreaContextPackage())
                            .addPackage(RNScreensPackage())
                            .addPackage(SvgPackage())
                            .addPackage(PagerViewPackage())
                            .addPackage(RNCPickerPackage())
                            .addPackage(LottiePackage())
                            .addPackage(BlurViewPackage())
                            .addPackage(SequelPackage())
                            .setJSIModulesPackage(jsiModules)
                            .setUseDeveloperSupport(AppUtils.isDebuggable() && RnDebugSettings.isDebugModeON())
                            .setReactPackageTurboModuleManagerDelegateBuilder(CommonTurboModuleManagerDelegate.Builder())
                            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)

                    // Extra packages from the caller are appended after the fixed list, so the
                    // fixed packages are registered first.
                    packages?.let { builder.addPackages(it) }
                    // With a null jsBundleFile no bundle file is set and the custom dev-support
                    // factory is skipped too.
                    jsBundleFile?.let {
                        builder.setJSBundleFile(jsBundleFile)
                            .setDevSupportManagerFactory(DevSupportFactory())
                    }

                    val exceptionHandler = ReactExceptionHandler()
                    builder.setJSExceptionHandler(exceptionHandler)
                    // Installed globally on every factory run, so the last instance built sets the
                    // reporter for all of them.
                    DataReportManager.setDataReport(EventTracingReporter())
                    val reactInstanceManager = builder.build()
                    // Must stay after build(): the Zalbebex override reads reactInstanceManager
                    // with !!, so any call to it before this assignment throws.
                    jsiModules.reactInstanceManager = reactInstanceManager
                    // Keeps the caller's package list with the instance and its exception handler,
                    // so the holder can hand them back later.
                    ReactInstanceHolder(reactInstanceManager, exceptionHandler, packages)
                }

                // init and init3 (by default) reset the bridge right away. init2 leaves this to a
                // later preloadCore call.
                if (preloadRNContext) {
                    ReactNativeBridge.resetBridge()
                }

                // Registered on every initFactory call, so a repeated init replaces the BridgeHost
                // instance with a new one.
                ServiceFacade.registerInstance(BridgeHost::class.java, object : BridgeHost, INoProguard {
                    override fun getConfig(moduleName: String, relativePath: String?): JSONObject? {
                        return BundleManager.readBundleConfig(moduleName, relativePath)
                    }

                    // Each input object yields exactly one output item, in input order. The
                    // in-memory cache is checked first, then BundleMetaDao, and an unknown module
                    // gives result false.
                    override fun isGreaterThanOrEqual(jsonArray: JSONArray): JSONArray {
                        val jsonArrayResults = JSONArray()
                        for (index in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(index)
                            // optString yields "" for a missing key, so a malformed entry is still
                            // answered rather than skipped.
                            val moduleName = jsonObject.optString("name")
                            val version = jsonObject.optString("version")

                            val caCheBundleInfo = bundleInfoCache[moduleName]
                            val item = JSONObject()
                            DebugLog.logDebug("ReactNative", "isGreaterThanOrEqual:exec size ${jsonArrayResults.length()}")
                            if (null != caCheBundleInfo) {
                                val cacheVersion = caCheBundleInfo.version
                                // Example: the cache holds 1.3.0 and the caller asks 1.2.0; if
                                // compareVersion returns 1, result is true. Only a return of 0 or
                                // 1 yields true.
                                val compareAppVersion = compareVersion(cacheVersion, version)
                                item.put("name", moduleName)
                                item.put("result", compareAppVersion == 0 || compareAppVersion == 1)
                                jsonArrayResults.put(item)
                                DebugLog.logDebug(
                                    "ReactNative",
                                    "isGreaterThanOrEqual:version${version},cacheVersion:$cacheVersion,compareAppVersion$compareAppVersion"
                                )
                            } else {
                                DebugLog.logDebug(
                                    "ReactNative",
                                    "isGreaterThanOrEqual:moduleName:$moduleName caCheBundleInfo:$caCheBundleInfo"

                                )
                                // Reached only on a cache miss; the database row is used for this
                                // answer but is not put into bundleInfoCache here.
                                val daBundle = BundleMetaDao.findBundle(moduleName)
                                if (null != daBundle) {
                                    val dbVersion = daBundle.version
                                    val compareAppVersion = compareVersion(dbVersion, version)
                                    item.put("name", moduleName)
                                    item.put("result", compareAppVersion == 0 || compareAppVersion == 1)
                                    jsonArrayResults.put(item)
                                    DebugLog.logDebug(
                                        "ReactNative",
                                        "isGreaterThanOrEqual:version${version},dbVersion:$dbVersion,compareAppVersion$compareAppVersion"
                                    )
                                } else {
                                    DebugLog.logDebug(
                                        "ReactNative",
                                        "isGreaterThanOrEqual:moduleName:$moduleName daBundle:$daBundle"
                                    )
                                    // Neither cache nor database knows the module, so it is
                                    // reported as not satisfying the version.
                                    item.put("name", moduleName)
                                    item.put("result", false)
                                    jsonArrayResults.put(item)
                                }
                            }
                        }
                        return jsonArrayResults
                    }

                    override fun readFile(moduleName: String, relativePath: String?): String? {
                        // A null or empty relative path returns null without asking BundlePaths.
                        return if (relativePath.isNullOrEmpty()) {
                            null
                        } else {
                            BundlePaths.readFileContent(moduleName, relativePath)
                        }
                    }

                    override fun reportError(jsonObject: JSONObject) {
                        // Parsing and reporting are handed to ThreadUtils.execute, so the call
                        // returns before the report is built.
                        ThreadUtils.execute {
                            val stack = jsonObject.optString("stack")
                            val message = jsonObject.optString("message")
                            val level = jsonObject.optString("level")
                            val bundleName = jsonObject.optString("bundleName")
                            // opt returns null for an absent key, and only present tags are
                            // written, as strings.
                            val tags: Any? = jsonObject.opt("tags")
                            val searchTags: Any? = jsonObject.opt("searchTags")
                            val report = com.alibaba.fastjson.JSONObject()
                            report["level"] = level
                            if (null != tags) {
                                report["tags"] = tags.toString()
                            }
                            if (null != searchTags) {
                                report["searchTags"] = searchTags.toString()
                            }
                            report["message"] = message
                            report["type"] = "exception"
                            // Adds the bundle's URL and version only when BundleManager knows
                            // bundleName; otherwise the report is sent without them.
                            val bundle = BundleManager.obtainBundleInfo(bundleName)
                            if (null != bundle) {
                                report["address"] = bundle.fullUrl
                                report["bundleVersion"] = bundle.version
                            }
                            // An empty message is replaced by the first stack line; for an empty
                            // stack that line is itself empty.
                            if (TextUtils.isEmpty(message)) {
                                val lineSeq = stack.lineSequence()
                                val firstLine = lineSeq.firstOrNull()
                                if (null != firstLine) {
                                    report["message"] = firstLine
                                }
                            }
                            // Matches frames shaped like "at render
                            // (index.android.bundle:12:345)", giving methodName render, file
                            // index.android.bundle, lineNumber 12 and column 345. Lines without
                            // that shape are dropped.
                            val logRegex = Regex("at (.+?) \\((.+?):(\\d+):(\\d+)\\)")
                            // 将 stack 文本解析为 stacktrace 数组
                            val stackTraceArray = JSONArray()
                            logRegex.findAll(stack).forEach {
                                val (methodName, file, lineNumber, column) = it.destructured
                                val traceElement = JSONObject()
                                traceElement.put("file", file)
                                traceElement.put("column", column)
                                traceElement.put("lineNumber", lineNumber)
                                traceElement.put("methodName", methodName)
                                stackTraceArray.put(traceElement)
                            }
                            // Stored as a JSON string, not a nested array, inside the report
                            // object.
                            report["stacktrace"] = stackTraceArray.toString()
                            DebugLog.logDebug("ReactNative", "========name:$bundleName report:$report ")
                            ReactNativeReporter.reportError(bundleName, report)
                        }
                    }

                })
                // Runs last, after the BridgeHost is registered.
                BundleUpdateCache.fileStore.registerReceivers()
            }
        }

        @WorkerThread
        @JvmOverloads
        fun preloadCore(jsBundlePath: String? = null) {
            // With the default null path, resetBridge receives null, and the factory then skips
            // setJSBundleFile and the dev-support factory.
            ReactNativeBridge.resetBridge(jsBundlePath)
        }

        /**
         * Declared above the companion init block, so it is initialised before the receiver is
         * registered.
         */
        private val offlineBundleMap = mutableMapOf<String, String>()
        fun removeBundleInfo(moduleName: String) {
            val context = AppContext.context
            // Sent as a broadcast so each process of this package that has initialised the
            // companion drops its own cache entry, not just the calling one.
            val intent = Intent("removeBundleCacheV2")
            // Restricting the intent to this app's package keeps other apps from receiving the
            // cache-update broadcasts.
            intent.setPackage(AppContext.context.packageName)
            intent.putExtra("moduleName", moduleName)
            context.sendBroadcast(intent)
        }

        fun updateBundleInfo(moduleName: String, bundle: BundleMetaInfo) {
            val context = AppContext.context
            val intent = Intent("updateBundleCacheV2")
            intent.setPackage(AppContext.context.packageName)
            intent.putExtra("moduleName", moduleName)
            // The metadata travels as a Serializable extra; the receiver casts it back and ignores
            // the intent if the cast fails.
            intent.putExtra("bundleMetaInfo", bundle)
            context.sendBroadcast(intent)
        }

        /**
         * Registration happens once per process, on companion initialisation, before any init
         * call.
         */
        init {
            val context = AppContext.context
            RegisterReceiverUtils.registerReceiver(context, object : BroadcastReceiver() {

                override fun onReceive(context: Context?, intent: Intent?) {
                    // Intents with no moduleName extra are ignored for both actions.
                    intent ?: return
                    val name = intent.getStringExtra("moduleName") ?: return
                    when (intent.action) {
                        "updateBundleCacheV2" -> {
                            // Only acts when the version differs from the cached one; a missing
                            // cache entry has a null version, so any incoming bundle counts as
                            // new.
                            val bundleMetaData = (intent.getSerializableExtra("bundleMetaInfo") as? BundleMetaInfo) ?: return
                            val oldBundleInfo = bundleInfoCache[name]
                            val newVersion = bundleMetaData.version
                            val oldVersion = oldBundleInfo?.version
                            if (newVersion != oldVersion) {
                                // The old entry is removed at once, so getBundleSync returns null
                                // for this module until the database reload below posts the new
                                // row.
                                val bundle = bundleInfoCache.remove(name)
                                UpdateLogger.report(
                                    "removeCacheBundle",
                                    mutableMapOf(
                                        "moduleName" to name,
                                        "version" to ((bundle?.version) ?: ""),
                                        "bundle" to ((bundle?.toString()) ?: "")
                                    )
                                )
                                // The database lookup is handed to ThreadUtils.execute; the cache
                                // write is then passed back through ThreadUtils.post in
                                // cacheDbBundle.
                                ThreadUtils.execute {
                                    loadFromDb(bundleMetaData, name)
                                }
                                // Runs only when the version changed, and checks the broadcast
                                // bundle, not the database row.
                                debugForBasicVersionError(bundleMetaData)
                            }
                        }
                        "removeBundleCacheV2" -> {
                            // Removes only this process's entry; the database and
                            // BundleCacheManager are left untouched.
                            bundleInfoCache.remove(name)
                        }
                    }

                }

                private fun loadFromDb(bundle: BundleMetaInfo, name: String) {
                    // Looks up by the bundle's own moduleName but caches under the intent's name.
                    // If the database has no row, the entry stays absent.
                    val dbBundle = BundleMetaDao.findBundle(bundle.moduleName)
                    if (null != dbBundle) {
                        ThreadUtils.post {
                            cacheDbBundle(name, dbBundle)
                        }
                    }
                }

                private fun cacheDbBundle(name: String, dbBundle: BundleMetaInfo) {
                    // Stores the database row, not the broadcast metadata, in both bundleInfoCache
                    // and BundleCacheManager.
                    bundleInfoCache[name] = dbBundle
                    BundleCacheManager.cacheBundleInfo(dbBundle)
                }

            }, IntentFilter().apply {
                addAction("updateBundleCacheV2")
                addAction("removeBundleCacheV2")
            })
        }

        /**
         * react native 初始化，该方法会触发 so 加载
         */
        @JvmStatic
        fun init(packageListFetcher: (() -> List<ReactPackage>?)?) {
            // Passes preloadRNContext true, so the bridge is reset during this call.
            initFactory(packageListFetcher, null, true)
        }


        /**
         * react native 初始化，该方法会触发 so 加载
         */
        @Deprecated("init method will cause SoLoader load so, this may cause block in UI thread, use init2 instead")
        @JvmStatic
        @JvmOverloads
        fun init(rnInitConfig: RNInitConfig? = null, packageListFetcher: (() -> List<ReactPackage>?)? = null) {
            // Same as the one-argument init but with a config; also resets the bridge at once.
            initFactory(packageListFetcher, rnInitConfig, true)
        }

        /**
         * react native 初始化
         */
        @JvmStatic
        fun init2(packageListFetcher: (() -> List<ReactPackage>?)?) {
            // Passes preloadRNContext false; the bridge is built later by preloadCore or on first
            // use.
            initFactory(packageListFetcher, null, false)
        }

        /**
         * react native 初始化
         */
        @JvmStatic
        @JvmOverloads
        fun init2(rnInitConfig: RNInitConfig? = null, packageListFetcher: (() -> List<ReactPackage>?)? = null) {
            // Config-taking variant of init2; no immediate bridge reset.
            initFactory(packageListFetcher, rnInitConfig, false)
        }

        /**
         * react native 初始化
         */
        @JvmStatic
        fun init3(
            rnInitConfig: RNInitConfig? = null,
            packageListFetcher: (() -> List<ReactPackage>?)? = null,
            preloadRNContext: Boolean = true
        ) {
            // Lets the caller pick whether the bridge resets at once; it defaults to true, like
            // init.
            initFactory(packageListFetcher, rnInitConfig, preloadRNContext)
        }


        // moduleName -> BundleMetaInfo 缓存
        private val bundleInfoCache: ConcurrentHashMap<String, BundleMetaInfo> = ConcurrentHashMap()
        /**
         * 映射 bundle name->bundle
         */
        fun getBundleSync(moduleName: String): BundleMetaInfo? {
            // Reads only bundleInfoCache, a ConcurrentHashMap filled by preFetchBundleInfo and the
            // broadcast receiver, and never the database.
            val cacheBundleInfo = bundleInfoCache[moduleName]
            if (null == cacheBundleInfo) {
                return null
            }
            val localPath = BundlePaths.getBundleDir(cacheBundleInfo)
            // All three must hold: the bundle path passes FileUtils2.isNonEmptyFile, no forced
            // update is pending, and the debug "bundle cache disabled" switch is off or the build
            // is not debuggable.
            if (FileUtils2.isNonEmptyFile(File(localPath)) && !isForceUpdate(
                    cacheBundleInfo,
                    "getBundleSync"
                ) && (!AppUtils.isDebuggable() || !RnDebugSettings.isBundleCacheDisable())
            ) {
                // Returns the result of clone(); if that is not a BundleMetaInfo, the cast yields
                // null.
                return (cacheBundleInfo.clone() as? BundleMetaInfo)
            }
            return null
        }

        /**
         * 在后台从数据库预先加载 bundle 信息到缓存
         */
        fun preFetchBundleInfo() {
            // The database listing and cache filling run through ThreadUtils.execute, so the cache
            // may still be empty right after this returns.
            ThreadUtils.execute {
                val list = BundleMetaDao.listBundles()
                if (list.isNotEmpty()) {
                    // 过滤掉版本低于离线包版本的 bundle
                    for (metaInfo in list) {
                        // Rows older than the offline manifest version are skipped, so
                        // getBundleSync falls through for them.
                        if (isHitDbCache(metaInfo)) {
                            bundleInfoCache[metaInfo.moduleName] = metaInfo
                            BundleCacheManager.cacheBundleInfo(metaInfo)
                        }
                    }

                    // Given the full list, including rows that isHitDbCache rejected; skipped
                    // entirely when the database has no rows.
                    BundleUntarHelper.cleanupBundles(list)
                }
            }
        }

        private fun isHitDbCache(bundleInfo: BundleMetaInfo): Boolean {
            val customConfig = ServiceFacade.getService(ICustomConfig::class.java)
            // When the config service is missing this is false, so every row is accepted.
            val isOnlineBundleUseCache = customConfig?.getMainAppCustomConfig(true, "rnSearch#enableFilterLowSearchVersion") ?: false
            if (isOnlineBundleUseCache) {
                // A module absent from offlineBundleMap always passes.
                val cacheBundleVersion = offlineBundleMap[bundleInfo.moduleName]
                // Example: offline manifest 2.0.0 and database 1.9.0; if compareVersion ranks
                // 1.9.0 lower (negative), the row is rejected and notHitDbCache is logged.
                val versionCompare =
                    (null == cacheBundleVersion) || compareVersion(bundleInfo.version, cacheBundleVersion) >= 0
                if (!versionCompare) {
                    UpdateLogger.report(
                        "notHitDbCache",
                        mutableMapOf("BundleName" to bundleInfo.moduleName, "cacheVersion" to (cacheBundleVersion ?: ""),
                            "dbVersion" to bundleInfo.version)
                    )
                }
                return versionCompare
            }
            // With filtering switched off, every database row is accepted.
            return true
        }
    }
}

/*
 * Keeps a pool of React instances that have already started a shared basic bundle, keyed by basic
 * version, and hands them out to split bundles. preloadDefaultBundles warms the "default" and "4"
 * versions. getReactContainer takes the pooled instance that matches a split bundle's
 * basicVersion, retargets it to that module and schedules a replacement; on a miss it builds a new
 * instance. Bundles without '@' in their name bypass the pool and load from their own bundle file.
 */
package com.netease.cloudmusic.reactnative

import android.os.Looper
import app.ThreadUtils
import app.log2.DebugLog
import app.update2.BundleStatusReporter
import app.update2.PreloadManager
import app.update2.SplitPackagePreload
import app.util4.AppUtils
import app.util4.DeviceUtils
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.deviceinfo.DeviceInfoModule
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.monitor.startup.IStartUpV2
import org.json.JSONObject
import rn.bundle.untar.BundlePaths
import rn.bundle.untar.BundleUntarHelper
import java.util.concurrent.ConcurrentHashMap

object ReactBasicBundlePool {
    /**
     * Holds at most one holder per basic version, and a new put replaces the old entry. Removing
     * the entry in getReactContainer hands a pooled holder to a single caller.
     */
    private val preloadedContainers = ConcurrentHashMap<String, ReactInstanceHolder>()

    private fun buildBasicBundleUrl(basicVersion: String) = when (basicVersion) {
        "default" -> "assets://basics.android.hbc"
        else -> "assets://basic_${basicVersion}.android.hbc"
    }

    /**
     * On the UI thread this creates the holder and starts its context right away; on other threads
     * it posts the same work through ThreadUtils. If no factory is registered, nothing is pooled.
     */
    private fun preloadBasicBundle(basicVersion: String) {
        if (UiThreadUtil.isOnUiThread()) {
            val reactNativeFactory = ReactNativeBridge.factory ?: return
            runSafely {
                val startTime = System.currentTimeMillis()
                val container = reactNativeFactory.createLoader(buildBasicBundleUrl(basicVersion))
                preloadedContainers[basicVersion] = container
                container.createContextInBackground()
                val endTime = System.currentTimeMillis()
                DebugLog.logDebug("BasicBundlePoolManager", "preloadContainer $basicVersion cost ${endTime - startTime}")
            }
        } else {
            ThreadUtils.post {
                val reactNativeFactory = ReactNativeBridge.factory ?: return@post
                runSafely {
                    val startTime = System.currentTimeMillis()
                    val container = reactNativeFactory.createLoader(buildBasicBundleUrl(basicVersion))
                    preloadedContainers[basicVersion] = container
                    container.createContextInBackground()
                    val endTime = System.currentTimeMillis()
                    DebugLog.logDebug("BasicBundlePoolManager", "preloadContainer $basicVersion cost ${endTime - startTime}")
                }
            }
        }
    }

    /**
     * Refills the pool after a hit. On devices that DeviceUtils deems modern, the work waits until
     * the main looper is idle, and returning false removes the idle handler after one run. Both
     * branches assert that the factory is registered.
     */
    private fun loadBasicContainer(version: String) {
        val basicBundleFilePath = buildBasicBundleUrl(version)
        if (DeviceUtils.isModernDevice()) {
            Looper.getMainLooper().queue.addIdleHandler {
                val reactNativeFactory = ReactNativeBridge.factory!!
                val reactInstance = reactNativeFactory.createLoader(basicBundleFilePath)
                preloadedContainers[version] = reactInstance
                reactInstance.createContextInBackground()
                false
            }
        } else {
            val reactNativeFactory = ReactNativeBridge.factory!!
            val reactInstance = reactNativeFactory.createLoader(basicBundleFilePath)
            preloadedContainers[version] = reactInstance
            reactInstance.createContextInBackground()
        }
    }

    /**
     * Returns null when there is no origin JSON. Returns the basicVersion string when that key is
     * present and not null, and "default" otherwise: {"basicVersion":"4"} gives "4", while {}
     * gives "default".
     */
    fun getBasicVersion(bundleMeta: BundleMetaInfo, originBundleMeta: JSONObject?): String? {
        if (originBundleMeta == null) {
            return null
        }
        return when {
            originBundleMeta.has("basicVersion") && !originBundleMeta.isNull("basicVersion") -> {
                originBundleMeta.getString("basicVersion")
            }

            else -> {
                "default"
            }
        }
    }

    fun getReactContainer(
        bundleVo: BundleMetaInfo,
        nativeExceptionHandler: ((exception: Exception) -> Unit)?,
        interceptSoftException: Boolean,
        startUpMonitor: IStartUpV2?
    ): ReactInstanceHolder? {
        // Without a registered factory this throws in debuggable builds and returns null
        // otherwise.
        val reactNativeFactory = ReactNativeBridge.factory
        if (reactNativeFactory == null) {
            if (AppUtils.isDebuggable()) {
                throw RuntimeException("React Native need register factory")
            }
            return null
        }
        val bundleName = bundleVo.moduleName
        val service = PreloadManager.getModuleOf(bundleName, BundleStatusReporter::class.java)
        service?.reportBundleInfo(bundleVo)
        val reactInstance: ReactInstanceHolder
        // An '@' marks a split bundle, whose holder is started from the basic bundle for its
        // basicVersion, so only these names use the pool.
        if (bundleName.contains("@")) {
            val basicVersion = bundleVo.basicVersion
            // Removing the entry, rather than reading it, stops any other split bundle from
            // reusing an instance that is about to load this module.
            val cacheState: ReactInstanceHolder? = preloadedContainers.remove(basicVersion)
            if (cacheState != null) {
                reactInstance = cacheState
                DebugLog.logDebug("BasicBundlePoolManager", bundleVo.moduleName + " get ReactInstanceManager from cache " + (cacheState.reactInstanceManager.currentReactContext != null))
                cacheState.apply {
                    setModuleName(bundleName)
                    setBundleVersion(bundleVo.version)
                }
                val preloadService = PreloadManager.getModuleOf(bundleName, SplitPackagePreload::class.java)
                preloadService?.reportSplitWithPreload()
                val bundleConfig = ReactNativeBridge.getConfig()
                // The pooled context existed before this bundle asked for it, so when
                // restartWhenConfigChange is on, a dimensions update event is sent to it.
                if (bundleConfig != null && bundleConfig.restartWhenConfigChange) {
                    cacheState.reactInstanceManager.currentReactContext?.getNativeModule(DeviceInfoModule::class.java)?.emitUpdateDimensionsEvent()
                }
                // 取走缓存后重新预加载一个同版本的基础容器
                loadBasicContainer(basicVersion)
                startUpMonitor?.putExtra("preloadBundleType", "base")
            } else {
                val preloadService = PreloadManager.getModuleOf(bundleName, SplitPackagePreload::class.java)
                preloadService?.reportMissedPreload()
                // On a miss, the holder is created from the same basic bundle URL and its context
                // is started here; the pool is not refilled on this path.
                reactInstance = reactNativeFactory.createLoader(buildBasicBundleUrl(basicVersion))
                reactInstance.apply {
                    setModuleName(bundleName)
                    setBundleVersion(bundleVo.version)
                }
                reactInstance.createContextInBackground()
                startUpMonitor?.putExtra("preloadBundleType", "none")
                DebugLog.logDebug("BasicBundlePoolManager", bundleVo.moduleName + " get ReactInstanceManager from create")
            }
        } else {
            // The isLbf extra is set only when BundleUntarHelper recognises the bundle file as
            // LBF.
            val bundleFilePath = BundlePaths.getJsBundleFile(bundleVo)
            startUpMonitor?.putExtra("preloadBundleType", "none")
            if (BundleUntarHelper.isLbfFile(bundleFilePath)) {
                startUpMonitor?.putExtra("isLbf", "1")
            }
            reactInstance = reactNativeFactory.createLoader(bundleFilePath)
            reactInstance.apply {
                setModuleName(bundleName)
                setBundleVersion(bundleVo.version)
            }
        }
        // Every path ends by loading the module's bundle into the chosen holder with the caller's
        // exception settings.
        reactInstance.loadBundle(bundleVo, nativeExceptionHandler, interceptSoftException)
        return reactInstance
    }

    /**
     * Each call creates new holders for both versions and replaces any already pooled for them.
     */
    fun preloadDefaultBundles() {
        preloadBasicBundle("default")
        preloadBasicBundle("4")
    }
}

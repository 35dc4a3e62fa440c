/*
 * Looks up a module's bundle in the local database cache and returns it only when its extracted
 * bundle directory is non-empty on disk. Every other outcome returns null after notifying the
 * module's offline preload entry, if one exists, of a miss. Records that are force-updated, should
 * come from assets, or have no usable bundle directory are deleted through BundleCacheManager.
 * Hits are logged, profiled and marked on the session's startup record.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.monitor.RNStartupProviderImpl
import com.netease.cloudmusic.monitor.startup.IStartUpV2
import app.update2.OfflinePackagePreload
import app.update2.PreloadManager
import app.log2.DebugLog
import app.reactnative.update.BundleCacheManager
import app.util4.FileUtils2
import rn.bundle.untar.BundlePaths
import rn.bundle.untar.BundleUntarHelper
import java.io.File

/**
 * 从本地缓存获取bundle
 */
class ObtainBundleTask(private val module: String) : BundleProcessor<BundleMetaInfo>() {
    override fun getName(): String {
        return "ObtainBundleCache"
    }

    override fun execute(): BundleMetaInfo? {
        val iStartUp: IStartUpV2? = RNStartupProviderImpl.instance().get(sessionId)
        val cacheManager = BundleCacheManager
        val bundle = cacheManager.getBundleFromDb(module, true)
        return if (bundle == null) {
            val prefetch = PreloadManager.getModuleOf(module, OfflinePackagePreload::class.java)
            prefetch?.onMiss()
            null
        } else {
            //优先判断是否走asset
            val assetBundleFirst = shouldUseAssetBundle(bundle)
            //下发force更新，则先清理读取，不进行读取操作
            val isForceUpdate = isForceUpdate(bundle, "forceUpdate")
            if (isForceUpdate && iStartUp != null) {
                iStartUp.putExtra("isForceUpdate", "true")
            }
            // Either flag discards the cached record before any file is read, so a forced update
            // or an asset bundle takes precedence over the database copy.
            if (isForceUpdate || assetBundleFirst) {
                cacheManager.deleteBundle(bundle.id, bundle.moduleName, "dbFetchProcessor")
            } else {
                val file = BundlePaths.getTarFile(bundle.moduleName, bundle.version)
                val helper = BundleUntarHelper
                // Re-extraction runs only when it is allowed, the bundle directory is missing or
                // empty, and the version's tar is still non-empty. A failure is reported, but the
                // check below still decides the outcome.
                if (helper.isReUntarAllowed() && !FileUtils2.isNonEmptyFile(File(BundlePaths.getBundleDir(bundle))) && FileUtils2.isNonEmptyFile(file)) {
                    val dstDir = BundlePaths.getExtractDir(bundle.moduleName, bundle.version)
                    val tarFileAbsolutePath = file.absolutePath
                    // The LBF output path is the tar path itself.
                    val lbfSavePath = file.absolutePath
                    val moduleName = bundle.moduleName
                    val success = helper.untarToLbf(dstDir, tarFileAbsolutePath, lbfSavePath, moduleName, 3)
                    if (!success) {
                        ReactNativeReporter.logReUntarFail(module)
                    }
                }
                if (FileUtils2.isNonEmptyFile(File(BundlePaths.getBundleDir(bundle)))) {
                    DebugLog.logDebug("ReactNative", "Read " + bundle.moduleName + " from database")
                    RNProfiler.logProfile("Bundle", "subType", "ObtainBundleHitCache", "timestamp", System.currentTimeMillis(), "moduleName", module)
                    val prefetch = PreloadManager.getModuleOf(module, OfflinePackagePreload::class.java)
                    prefetch?.onHit()
                    if (iStartUp != null) {
                        iStartUp.putExtra("bundleSource", "cache")
                    }
                    return bundle
                }
                // Reached when even re-extraction left no usable bundle directory.
                cacheManager.deleteBundle(bundle.id, bundle.moduleName, "dbFetchProcessor")
            }
            val prefetch = PreloadManager.getModuleOf(module, OfflinePackagePreload::class.java)
            prefetch?.onMiss()
            null
        }
    }
}

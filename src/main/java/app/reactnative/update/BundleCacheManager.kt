/*
 * Looks up React Native bundles per module from three sources: the init manager's cache, the
 * bundle DAO, and a preference store used only for modules named in a remote config list. A getter
 * called with referred set records the bundle it returns in BundleUpdateCache, and cleanOldModules
 * keeps any version recorded there when it prunes the module directory. All lookups, the
 * preference write and the pruning loop lock on this object, so recording a version and deleting
 * directories never interleave.
 */
package app.reactnative.update

import com.alibaba.fastjson.JSONArray
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.compareVersion
import com.netease.cloudmusic.reactnative.isForceUpdate
import com.netease.cloudmusic.reactnative.shouldUseAssetBundle
import com.netease.cloudmusic.reactnative.ReactNativeInitManager
import rn.bundle.untar.BundlePaths
import rn.prefs.PrefsProvider
import rn.prefs.RnDebugSettings
import app.ServiceFacade
import app.rn.store.BundleMetaDao
import app.util4.AppUtils
import app.util4.FileUtils2
import app.util4.JsonUtils
import java.io.File

object BundleCacheManager {

    /**
     * Clears the module from the init manager and the preferences, then returns the DAO's Int
     * result unchanged; only the DAO call receives id and src.
     */
    fun deleteBundle(id: String, moduleName: String, src: String = ""): Int {
        ReactNativeInitManager.removeBundleInfo(moduleName)
        PrefsProvider.getPreferences("com.netease.common.rn.bundle.info")
            .edit()
            .remove(moduleName)
            .apply()
        return BundleMetaDao.deleteBundle(id, moduleName, src)
    }

    // Removes older versions and non-bundle entries of a module unless they are still referenced
    fun cleanOldModules(moduleName: String, version: String) {
        val dir = BundlePaths.getModuleDirectory(moduleName)
        val files = dir.listFiles()
        // Pruning starts only when at least one entry is a real bundle directory, so a module
        // folder with nothing usable in it is left alone.
        val anyFile = files?.firstOrNull { isBundleDirectory(it) }

        /**
         * If any bundle in this module, do clean
         */
        anyFile?.let {
            synchronized(this) {
                files?.forEach { file ->
                    val fileName = file.name
                    if (!fileName.isNullOrEmpty()) {
                        // Example with version "120": entry "100" is deleted unless it is
                        // referenced, "120" and newer entries stay, and a non-bundle entry such as
                        // a temp folder is deleted whatever the comparison returns.
                        val result = compareVersion(fileName, version)
                        val isModule = isBundleDirectory(file)
                        // delete older versions and non-bundle entries that are not referenced
                        if ((result < 0 || !isModule) && !BundleUpdateCache.hasBundleVersion(moduleName, fileName)) {
                            UpdateLogger.report(
                                "deleteModule",
                                mutableMapOf<String, Any>(
                                    "fileName" to fileName,
                                    "module" to moduleName,
                                    "currentVersion" to version,
                                    "result" to result,
                                    "isModule" to isModule
                                )
                            )
                            file.deleteRecursively()
                        }
                    }
                }
            }
        }
    }

    fun getCachedBundle(
        moduleName: String,
        referred: Boolean,
        inStartProcess: Boolean
    ): BundleMetaInfo? {
        // A hit is recorded in BundleUpdateCache only when referred is true, and the lookup is
        // logged only when inStartProcess is true.
        synchronized(this) {
            val cachedBundle = ReactNativeInitManager.getBundleSync(moduleName)
            if (cachedBundle != null && referred) {
                BundleUpdateCache.addBundleMeta(moduleName, cachedBundle)
            }
            if (inStartProcess) {
                UpdateLogger.report(
                    "getBundleFromCache",
                    mutableMapOf<String, Any>(
                        "moduleName" to moduleName,
                        "referred" to referred,
                        "bundle" to (cachedBundle?.toString() ?: "")
                    )
                )
            }
            return cachedBundle
        }
    }

    fun getBundleFromDb(moduleName: String, referred: Boolean): BundleMetaInfo? {
        synchronized(this) {
            // Applies the same referred rule as getCachedBundle, but logs every lookup, including
            // a miss, which logs an empty bundle string.
            val bundle = BundleMetaDao.findBundle(moduleName)
            if (referred && bundle != null) {
                BundleUpdateCache.addBundleMeta(moduleName, bundle)
            }
            UpdateLogger.report(
                "getBundleFromDb",
                mutableMapOf<String, Any>(
                    "moduleName" to moduleName,
                    "referred" to referred,
                    "bundle" to (bundle?.toString() ?: "")
                )
            )
            return bundle
        }
    }

    /**
     * Gets the bundle map information from the preference
     * @param referred Whether to mark the bundle as referenced
     */
    fun getBundleFromPreference(moduleName: String, referred: Boolean): BundleMetaInfo? {
        synchronized(this) {
            val list =
                ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(
                    JSONArray(),
                    "rnBundle#cachedSpBundles"
                )
            // If the config service is unavailable or the module is not in the JSON array, the
            // preferences are never read.
            if (list == null || !list.contains(moduleName)) {
                return null
            }
            val infoJson = PrefsProvider.getPreferences("com.netease.common.rn.bundle.info")
                .getString(moduleName, null)

            if (infoJson != null) {
                val bundle = JsonUtils.parseObjectSafely(BundleMetaInfo::class.java, infoJson)

                // Only use the stored bundle if its file exists and no other source should take precedence
                if (FileUtils2.isNonEmptyFile(File(BundlePaths.getBundlePath(bundle)))) {
                    // The stored entry is rejected, and null returned, when a force update
                    // applies, the asset bundle should be used instead, or a debuggable build has
                    // bundle caching turned off.
                    if (!isForceUpdate(
                            bundle,
                            "getBundleFromPreference"
                        ) && !shouldUseAssetBundle(bundle) && !(AppUtils.isDebuggable() && RnDebugSettings.isBundleCacheDisable())
                    ) {
                        if (referred) {
                            BundleUpdateCache.addBundleMeta(moduleName, bundle)
                        }
                        UpdateLogger.report(
                            "getBundleFromPreference",
                            mutableMapOf<String, Any>(
                                "moduleName" to moduleName,
                                "referred" to referred,
                                "bundle" to bundle.toString()
                            )
                        )
                        return bundle
                    }
                }
            }
            return null
        }
    }

    fun isBundleDirectory(file: File): Boolean {
        // Requires an all-digit name and at least one entry whose name contains .hbc or .lbf; for
        // example, 1203 holding index.hbc qualifies, while 1203-tmp or an empty 1203 does not.
        return file.isDirectory && Regex(pattern = "^[0-9]+$").matches(
            file.name
        ) && file.listFiles()?.firstOrNull { it.name.contains(".hbc") || it.name.contains(".lbf") } != null
    }

    fun cacheBundleInfo(bundle: BundleMetaInfo) {
        synchronized(this) {
            val list =
                ServiceFacade.getService(ICustomConfig::class.java)?.getMainAppCustomConfig(
                    JSONArray(),
                    "rnBundle#cachedSpBundles"
                )
            // Uses the same config gate as getBundleFromPreference, so only modules that can be
            // read back are written.
            if (list == null || !list.contains(bundle.moduleName)) {
                return
            }
            PrefsProvider.getPreferences("com.netease.common.rn.bundle.info")
                .edit().putString(bundle.moduleName, JsonUtils.toJsonStringOrNull(bundle))
                .apply()
        }
    }
}

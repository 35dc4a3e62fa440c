/*
 * Helps decide which copy of a React Native bundle to use. isForceUpdate checks three things in
 * order: a debug cache switch, an optional interceptor from ReactNativeBridge's config, and
 * per-module rules from remote custom config. It returns true at the first hit and false on any
 * exception. shouldUseAssetBundle checks the version in ReactNativeInitManager's offline bundle
 * map against a cached bundle, and mergeBundles links download strategies into a chain. Bundle
 * versions are compared with compareVersion, character by character, while app versions go through
 * VersionParser.
 */
package com.netease.cloudmusic.reactnative

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import app.AppContext
import app.ServiceFacade
import app.util4.AppUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import app.reactnative.update.UpdateLogger
import rn.prefs.RnDebugSettings

/**
 * Returns the head of the linked chain and throws UnsupportedOperationException for an empty list.
 */
fun mergeBundles(bundles: List<BundleDownloadStrategy>): BundleDownloadStrategy {
    return bundles.reduceChain()
}

fun isForceUpdate(bundle: BundleMetaInfo, source: String): Boolean {
    // Only the debug-analyse report depends on this flag; UpdateLogger.report below runs for every
    // source.
    var log = false
    if (source == "forceUpdate") {
        log = true
    }
    try {
        // In debuggable builds with the bundle cache disabled, every bundle counts as a forced
        // update.
        if (AppUtils.isDebuggable()
            && RnDebugSettings.isBundleCacheDisable()
        ) {
            return true
        }

        // The interceptor gets the module name and version, and a true result forces the update.
        // Reporting errors are caught inside, so they cannot stop the true return.
        ReactNativeBridge.getConfig()?.mandatoryUpdateInterceptor?.let {
            if (it(bundle.moduleName, bundle.version)) {
                try {
                    if (log) {
                        ReactNativeReporter.logRnDebugAnalyse(
                            bundle.moduleName ?: "", null, "ReanimatedV3ForceUpdate",
                            org.json.JSONObject().apply { put("version", bundle.version) },
                            url = bundle.fullUrl ?: ""
                        )
                    }
                    UpdateLogger.report(
                        "ReanimatedV3ForceUpdate",
                        mutableMapOf(
                            "moduleName" to (bundle.moduleName ?: ""),
                            "version" to (bundle.version ?: ""),
                            "source" to source
                        )
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return true
            }
        }

        // The config under "rnBundle#updateConfig" is expected to be an object keyed by module
        // name, with an array of rule objects as each value. A missing service, config or key, or
        // a value that is not an array, gives false.
        val hasV4 = ServiceFacade.getService(ICustomConfig::class.java)
        val jsonArray = hasV4?.getMainAppCustomConfig(
            JSONObject(),
            "rnBundle#updateConfig"
        )?.get(
            bundle.moduleName
        ) as? JSONArray ?: return false

        for (i in jsonArray.indices) {
            val ele = jsonArray.getJSONObject(i)

            // Each rule may set any of these four fields, and an absent field reads as null.
            val belowVersionName = ele.getString("belowVersion")
            val specificVersionArray = ele.getJSONArray("specificVersionList")
            val minVersionName = ele.getString("minVersionName")
            val maxVersionName = ele.getString("maxVersionName")
            val configVersion = bundle.version
            val versionName = NeteaseMusicUtils.getAppVersion(AppContext.getApplication())

            // This matches when the bundle version is strictly lower than belowVersion under
            // compareVersion. For example, "1.2.0" against "1.1.9" differs at index 2 where '2' >
            // '1', which gives 1 and a match. Strings of different lengths give 0 and so never
            // match here.
            val isBelowMatch = if (belowVersionName != null && configVersion != null) compareVersion(
                belowVersionName,
                configVersion
            ) == 1 else false
            val isSpecialVersionMatch =
                specificVersionArray != null && specificVersionArray.contains(configVersion)
            // An absent minVersionName yields 1, which counts as satisfied; otherwise the app
            // version must be at least the minimum.
            val minVersionNameRet =
                if (minVersionName != null) compareAppVersion(
                    versionName,
                    minVersionName
                ) else 1
            val minVersionNameMatch =
                if (minVersionNameRet == 1 || minVersionNameRet == 0) true else false
            // The app version must be strictly below maxVersionName. For example, with min
            // "8.0.0", max "9.0.0" and app "8.5.0", both checks pass.
            val maxVersionNameMatch = if (maxVersionName != null) compareAppVersion(
                maxVersionName,
                versionName
            ) == 1 else true

            // A rule matches when either bundle-version test holds and the app version is in
            // range. The first matching rule logs a profile and ends the loop.
            if ((isBelowMatch || isSpecialVersionMatch) && minVersionNameMatch && maxVersionNameMatch) {
                RNProfiler.logProfile(
                    "Bundle",
                    "subType",
                    "ObtainBundleForceUpdate",
                    "timestamp",
                    System.currentTimeMillis(),
                    "moduleName",
                    bundle.moduleName,
                    "version",
                    configVersion
                )
                return true
            }
        }
    } catch (e: Exception) {
        // Errors such as a rule entry that is not a JSON object end up here, and the function then
        // falls through to false.
        e.printStackTrace()
        ReactNativeReporter.logCheckMandatoryUpdateError(
            bundle.moduleName ?: "",
            e.message ?: ""
        )
    }
    return false
}


fun shouldUseAssetBundle(cacheBundle: BundleMetaInfo): Boolean {
    // The function needs both the service and the "rnSearch#enableFilterLowSearchVersion" switch
    // to be true.
    val hasV4 = ServiceFacade.getService(ICustomConfig::class.java) ?: return false
    val enable = hasV4.getMainAppCustomConfig(
        true,
        "rnSearch#enableFilterLowSearchVersion"
    )
    if (!enable) {
        return false
    }

    val assetVersion = (ReactNativeInitManager.getGenerateOfflineBundleMap()[cacheBundle.moduleName] as String?) ?: ""
    val cacheVersion = cacheBundle.version
    // The asset bundle wins only when its version is strictly greater under compareVersion, which
    // orders equal-length strings only.
    val useAssetBundle = compareVersion(assetVersion, cacheVersion) > 0
    if (useAssetBundle) {
        UpdateLogger.report(
            "useAssetBundle", mutableMapOf(
                "cacheBundleName" to cacheBundle.moduleName,
                "cacheVersion" to cacheBundle.version,
                "assetVersion" to assetVersion
            )
        )
    }
    return useAssetBundle
}

fun compareAppVersion(version1: String, version2: String): Int {
    // This normalizes whatever magnitude compareTo returns to -1, 0 or 1, so callers can test for
    // exactly 1 or 0.
    val result = VersionParser.parse(version1).compareTo(VersionParser.parse(version2))
    if (result > 0) {
        return 1;
    } else if (result < 0) {
        return -1;
    }
    return 0
}

fun compareVersion(version1: String, version2: String): Int {
    // Versions of different lengths count as equal. For example, "2.3.1" against "2.10.1" returns
    // 0.
    if (version1.length != version2.length) {
        return 0
    }

    val array1 = version1.toCharArray()
    val array2 = version2.toCharArray()

    // Same-length strings are ordered by the first differing character code, left to right. For
    // example, "1.2.10" against "1.2.09" returns 1 at index 4.
    for (i in array1.indices) {
        if (array1[i] == array2[i]) {
            continue
        } else if (array1[i] > array2[i]) {
            return 1
        } else {
            return -1
        }
    }
    return 0
}

// Links each strategy to the one after it and returns the head of the chain.
private fun List<BundleDownloadStrategy>.reduceChain(): BundleDownloadStrategy {
    val iterator = this.iterator()
    if (!iterator.hasNext()) {
        throw UnsupportedOperationException("Empty collection can't be reduced.")
    }
    var accumulator = iterator.next()
    while (iterator.hasNext()) {
        val value = iterator.next()
        // Each strategy is pointed at the one after it; the last element gets no setNext call.
        accumulator.setNext(value)
        accumulator = value
    }
    // The accumulator has moved to the tail, so the head is taken again from the list itself; it
    // is the same element the loop started from.
    return this.first()
}

/*
 * Exposes a native module named RTNDynamicBundle whose dynamicImport fetches and loads a bundle by
 * id. It checks the context's module name and then the bundle id, building a monitor in between.
 * It then hands loading to DynamicBundleLoader, with a DynamicBundleLoadCallback that settles the
 * promise.
 */
package com.netease.cloudmusic.reactnative.bundle.dynamic

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.netease.cloudmusic.module.reactnative.commonmodules.CommonCacheModule
import com.netease.cloudmusic.rn.modules.rpc.NativeDynamicSpec
import dynamic.bundle.DynamicBundleLoader
import dynamic.bundle.DynamicBundleMonitor

class DynamicBundleModule(val reactContext: ReactApplicationContext) : NativeDynamicSpec(reactContext) {
    companion object {
        const val DYNAMIC_MODULE_NAME = "RTNDynamicBundle"
    }

    override fun dynamicImport(bundleId: String?, promise: Promise?) {
        val moduleName = reactContext.moduleName
        // No monitor exists yet, so this rejection is not reported to any monitor.
        if (moduleName == null) {
            promise?.reject("500", "module cache is null")
            return
        }
        val monitor = DynamicBundleMonitor(
            moduleName,
            reactContext.getNativeModule(CommonCacheModule::class.java)?.getBundleVersion()
        )
        // Null or empty ids are rejected with 400 and reported to the monitor.
        if (bundleId.isNullOrEmpty()) {
            promise?.reject("400", "bundleId is null or empty")
            monitor.reportError(400, "bundleId is null or empty")
            return
        }
        // The id is set only after validation, so the 400 report above goes out without it.
        monitor.setBundleId(bundleId)
        DynamicBundleLoader.loadBundle(
            moduleName,
            reactContext.bundleVersion,
            bundleId,
            monitor,
            DynamicBundleLoadCallback(monitor, this, promise)
        )
    }

    override fun getName(): String = DYNAMIC_MODULE_NAME
}

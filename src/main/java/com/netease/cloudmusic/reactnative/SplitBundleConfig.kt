/*
 * Decides whether a module is loaded as a split bundle. It uses switches from ReactNativeBridge's
 * config and the "rnBundle#splitConfig" JSON read through the custom config service.
 */
package com.netease.cloudmusic.reactnative

import app.ServiceFacade
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

object SplitBundleConfig {
    fun getSplitConfig(): JSONObject? {
        return ServiceFacade.getService(ICustomConfig::class.java)
            ?.getMainAppCustomConfig(JSONObject(), "rnBundle#splitConfig")
    }

    /**
     * Returns null when shouldSplit rejects the module, when the name already contains '@', when
     * the config is missing or empty, or when the name is listed in unavailSplit. Otherwise "foo"
     * becomes "foo@index", or "foo@main" if specialNameSplit maps foo to main.
     */
    fun getSplitBundleName(moduleName: String): String? {
        if (!shouldSplit(moduleName) || isSplitBundle(moduleName)) {
            return null
        }
        val splitConfig = getSplitConfig()
        if (splitConfig.isNullOrEmpty()) {
            return null
        }
        if (splitConfig.getJSONArray("unavailSplit")?.contains(moduleName) == true) {
            return null
        }
        return "$moduleName@${splitConfig.getJSONObject("specialNameSplit")?.getString(moduleName) ?: "index"}"
    }

    private fun shouldSplit(moduleName: String): Boolean {
        // The global enableAutoSplit switch takes priority; otherwise the per-module interceptor
        // decides. A missing config or interceptor means no split.
        if (ReactNativeBridge.getConfig()?.enableAutoSplit == true) {
            return true
        }
        return ReactNativeBridge.getConfig()?.autoSplitInterceptor?.invoke(moduleName) ?: false
    }

    fun isSplitBundle(bundleName: String): Boolean {
        return bundleName.contains("@")
    }
}

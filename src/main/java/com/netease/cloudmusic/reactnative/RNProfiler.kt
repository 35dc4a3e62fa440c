/*
 * Emits React Native profiling logs, and only when the custom config flag
 * rnBundle#enableProfilingLog is true. logProfile checks that flag. writeProfileLog turns the
 * varargs into a fastjson object, tags it with type and mspm, and sends it to DebugLog.
 * mapMarkerName converts native marker names into the names used in reports, and any unknown name
 * becomes an empty string.
 */
package com.netease.cloudmusic.reactnative

import app.ServiceLocator
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.ReactMarkerConstants
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import app.log2.DebugLog

object RNProfiler {
    /**
     * mapMarkerName also knows NATIVE_MODULE_SETUP_START and NATIVE_MODULE_SETUP_END, which are
     * not in this list.
     */
    val profilingMarkers = listOf(
        ReactMarkerConstants.CONTENT_APPEARED,
        ReactMarkerConstants.CREATE_REACT_CONTEXT_START,
        ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_START,
        ReactMarkerConstants.NATIVE_MODULE_INITIALIZE_END,
        ReactMarkerConstants.RUN_JS_BUNDLE_START,
        ReactMarkerConstants.RUN_JS_BUNDLE_END
    )

    private fun writeProfileLog(type: String, vararg data: Any) {
        val json = JSONObject()
        try {
            // data holds alternating key/value pairs
            var i = 0
            // The code expects an even count with a String at each even index; for example, ("ms",
            // 12, "ok", true) yields {"ms":12,"ok":true}.
            while (i < data.size) {
                json.put(data[i] as String, data[i + 1])
                i += 2
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // These are put after the pairs, so they overwrite any "type" or "mspm" key passed in
        // data.
        json["type"] = type
        json["mspm"] = "RNProfiling"
        DebugLog.logMessage("RNProfiling", json.toString())
    }

    fun logProfile(type: String, vararg data: Any) {
        // Without a config service, nothing is logged.
        val config = ServiceLocator.getService(ICustomConfig::class.java) ?: return
        // Comparing with true means a null or non-Boolean config value disables logging.
        if (config.getCustomConfigByAlias(false, "rnBundle#enableProfilingLog") == true) {
            writeProfileLog(type, *data)
        }
    }

    fun mapMarkerName(nativeName: String) = when(nativeName) {
        "CREATE_REACT_CONTEXT_START" -> "RootViewTTIStart"
        "NATIVE_MODULE_SETUP_END" -> "NativeModuleSetupStop"
        "CONTENT_APPEARED" -> "RootViewTTIStop"
        "NATIVE_MODULE_INITIALIZE_END" -> "NativeModuleInitStop"
        "RUN_JS_BUNDLE_END" -> "ScriptExecutionStop"
        "RUN_JS_BUNDLE_START" -> "ScriptExecutionStart"
        "NATIVE_MODULE_SETUP_START" -> "NativeModuleSetupStart"
        "NATIVE_MODULE_INITIALIZE_START" -> "NativeModuleInitStart"
        else -> ""
    }
}

/*
 * Records the stages of one preload as named steps on a step monitor. logPreloadBegin adds the
 * start step, the request and RPC methods add the steps in between, and logRpcCallback adds the
 * end step. setCommonParams2 adds appName and path to the common parameters.
 */
package webcache

import com.netease.cloudmusic.monitor.DelayedStepMonitor
import com.netease.cloudmusic.monitor.MonitorStep
import java.util.LinkedHashMap

class PreloadMonitor :
    DelayedStepMonitor("WebCacheMonitorScene", 1, 5000),
    AutoLogConfig {

    fun setCommonParams2(appName: String, path: String) {
        addCommonParam("appName", appName)
        addCommonParam("path", path)
    }

    fun logPreloadBegin() {
        addCommonParam("trackIdentity", "preloadStep")
        addStep(MonitorStep.start("preloadBegin", LinkedHashMap<String, Any>(), ""))
    }

    fun logRequestBegin() {
        addCommonParam("trackIdentity", "preloadStep")
        addStep(MonitorStep.step("requestBegin", LinkedHashMap<String, Any>(), group = ""))
    }

    fun logRequestCallback() {
        addCommonParam("trackIdentity", "preloadStep")
        addStep(MonitorStep.step("requestCallBack", LinkedHashMap<String, Any>(), group = ""))
    }

    fun logRpcCall() {
        addCommonParam("trackIdentity", "preloadStep")
        addStep(MonitorStep.step("rpcCall", LinkedHashMap<String, Any>(), group = ""))
    }

    fun logRpcCallback() {
        // Only this method adds its step without first setting trackIdentity to "preloadStep".
        addStep(MonitorStep.end("rpcCallback", LinkedHashMap<String, Any>(), group = ""))
    }
}

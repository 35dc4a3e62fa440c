/*
 * Implements WebCacheTracker by logging each callback as one flat map on a StepMonitor, tagged
 * with trackIdentity "preloadRate". Every map carries appName, path and stage. RPC callbacks add
 * hitResult, and request callbacks add result and errorCode.
 */
package webcache

import com.netease.cloudmusic.monitor.StepMonitor

class WebCacheMonitor :
    WebCacheTracker,
    StepMonitor("WebCacheMonitorScene", 1) {

    override fun requestBegin(
        appName: String,
        path: String,
        stage: String,
    ) {
        // requestBegin and begin log the same keys. Only the stage value tells them apart, and
        // their defaults differ in WebCacheTracker.
        log(mapOf("appName" to appName, "path" to path, "stage" to stage, "trackIdentity" to "preloadRate"))
    }

    override fun begin(
        appName: String,
        path: String,
        stage: String,
    ) {
        log(mapOf("appName" to appName, "path" to path, "stage" to stage, "trackIdentity" to "preloadRate"))
    }

    override fun preloadRPCCallback(
        appName: String,
        path: String,
        hitResult: Boolean,
        stage: String,
    ) {
        log(mapOf("appName" to appName, "path" to path, "hitResult" to hitResult, "stage" to stage, "trackIdentity" to "preloadRate"))
    }

    override fun preloadRequestCallback(
        appName: String,
        path: String,
        result: Boolean,
        errorCode: Int,
        stage: String,
    ) {
        log(
            mapOf(
            "appName" to appName,
            "path" to path,
            "result" to result,
            "errorCode" to errorCode,
            "stage" to stage,
            "trackIdentity" to "preloadRate"
        ))
    }
}

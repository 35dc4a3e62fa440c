/*
 * Reports image main-colour loading steps to the monitor under one scene, sampled at the rate read
 * once when the object is first used.
 */
package app.imagecolor

import android.net.Uri
import app.ServiceLocator
import com.netease.cloudmusic.monitor.Monitor
import sampling.RateSampler

object ImageColorLogger {

    private val monitor: Monitor = ServiceLocator.getService(Monitor::class.java)
    private var sampleRate = 0.1

    init {
        monitor.setSampler("ImageColorLogScene", RateSampler(sampleRate))
    }

    private fun logLoadingStep(url: String?, step: String) {
        if (url.isNullOrEmpty()) {
            return
        }
        val parsedUri = Uri.parse(url)
        // Nothing is logged for an empty url or when no key factory is set. The logged url is the
        // key's uriString, so any dimension parameter is already stripped.
        ImageMainColorManager.buildCacheKey(parsedUri)?.let {
            val map = mutableMapOf<String, Any>()
            map["url"] = it.uriString
            map["loadingStep"] = step

            monitor.log("ImageColorLogScene", 1, map)
        }
    }

    @JvmStatic
    fun logStart(url: String?) {
        logLoadingStep(url, "start")
    }

    @JvmStatic
    fun logSuccess(url: String?) {
        logLoadingStep(url, "success")
    }
}

package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebApp
import com.netease.cloudmusic.live.webcache.meta.WebAppConfig
import java.util.LinkedHashMap

/**
 * Reference-counted registry of active web apps and their latest configs, with every method
 * synchronized on the instance. Each acquire should be matched by a release, and an app and its
 * config are dropped when its count reaches zero.
 */
class WebAppRegistry {

    private val configs = LinkedHashMap<WebApp, WebAppConfig>()

    private val refCounts = LinkedHashMap<WebApp, Int>()

    @Synchronized
    fun getWebApps(): MutableList<WebApp> {
        return configs.keys.toMutableList()
    }

    @Synchronized
    fun isEmpty(): Boolean {
        return configs.isEmpty()
    }

    @Synchronized
    fun release(webApp: WebApp) {
        // Releasing an app that was never acquired, or is already removed, takes the count to -1
        // and only removes it again.
        var count = refCounts[webApp] ?: 0
        count--
        if (count <= 0) {
            refCounts.remove(webApp)
            configs.remove(webApp)
        } else {
            refCounts[webApp] = count
        }
    }

    @Synchronized
    fun acquire(webApp: WebApp, config: WebAppConfig) {
        val count = (refCounts[webApp] ?: 0) + 1
        refCounts[webApp] = count
        // A later acquire overwrites the stored config; for example, acquiring with config A and
        // then B keeps B with a count of 2.
        configs[webApp] = config
    }

}

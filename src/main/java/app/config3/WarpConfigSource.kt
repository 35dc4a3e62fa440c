package app.config3

import app.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Config URLs kept in the custom config of the app, under "warp#[name]" with one entry per
 * language, e.g. "warp#warpConfig" -> "en" -> url.
 */
open class WarpConfigSource(private val name: String) : ConfigProvider {

    override suspend fun fetchConfigUrl(appKey: String, language: String): String {
        val config = ServiceFacade.getService(ICustomConfig::class.java) ?: return ""
        // The callback form answers once the config center has been asked.
        return suspendCancellableCoroutine { cont ->
            config.getAppCustomConfig(appKey, "", { url: String -> if (cont.isActive) cont.resume(url) }, "warp#$name", language)
        }
    }

    override fun resolveLocalConfigUrl(appKey: String, language: String): String {
        return ServiceFacade.getService(ICustomConfig::class.java)
            ?.getAppCustomConfig(appKey, "", "warp#$name", language) ?: ""
    }
}

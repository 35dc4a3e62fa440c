/*
 * Turns config keys into URLs through the ILink config service. Each lookup passes an app key, the
 * current language and an environment formatter that picks the host. A failed or empty lookup
 * gives an empty string, and resolve is a plain alias of resolveUrl.
 */
package webshare

import com.netease.appservice.language.Language
import com.netease.cloudmusic.core.ilink.ILinkConfig
import app.domain.DomainConfig
import app.domain.ServerHosts
import app2.NetworkFacade
import app.request.EnvFormatter
import app.request.RequestParams
import app.ServiceLocator

object UrlResolver {
    // Supplies the environment-specific host used when building ILink config URLs.
    private val domainEnvProvider = object : EnvFormatter {
        // "envcheers" gets the H5 host only in debug mode. Any other name gets null in debug mode;
        // otherwise it gets the API domain with every ".laike.example" removed, so
        // "api.laike.example" becomes "api".
        override fun format(formatEnv: String): String? {
            val debugMode = DomainConfig.getInstance().isDebugMode()
            return if (formatEnv == "envcheers") {
                if (debugMode) ServerHosts.getH5Host() else null
            } else if (debugMode) {
                null
            } else {
                NetworkFacade.getInstance().getDomainConfig().getApiDomain()
                    .replace(".laike.example", "")
            }
        }
    }

    // Keys that already are URLs or app links are returned unchanged; others are looked up in the ILink config.
    fun resolveUrl(key: String): String {
        if (key.startsWith("http") || key.startsWith("laike")) {
            return key
        }
        val url = runCatching {
            ServiceLocator.getService(ILinkConfig::class.java).urlStringForConfig(
                key,
                RequestParams.Builder()
                    .setAppKey("YOUR_APP_KEY")
                    .setEnvCustom(domainEnvProvider)
                    .addQuery(mutableMapOf("language" to Language.front))
                    .setAppendIdleParams(true)
                    .build()
            )
        }.getOrElse {
            // Lookup errors are printed and turned into null, which the return below turns into an
            // empty string.
            it.printStackTrace()
            null
        }
        return url ?: ""
    }

    fun resolve(key: String): String = resolveUrl(key)
}

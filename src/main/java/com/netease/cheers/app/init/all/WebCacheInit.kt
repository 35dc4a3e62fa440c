/*
 * Sets up web caching in three stages. First the resource agent gets a directory under the app
 * cache, then the web cache is initialised, then the web-app initializer gets its own directory, a
 * user-id supplier and a language provider. After that, a listener pushes each new API domain from
 * the domain config to the web cache API.
 */
package com.netease.cheers.app.init.all

import app.AppContext
import app.domain.DomainConfig
import app.expression.JsonProvider
import app.init.BaseTask
import app.init.StartupManager
import app.login4.LoginManager
import app.webcache3.WebAppInitializer
import com.netease.cloudmusic.core.webcache.api.WebCacheApi
import com.netease.cloudmusic.core.webcache.res.WebResAgent
import com.netease.cloudmusic.live.webcache.meta.DefaultUrlProvider
import com.netease.cloudmusic.live.webcache.meta.WebAppInit
import java.io.File
import language.ZhHkLanguageProvider
import org.json.JSONObject
import webcache3.WebCache
import webcache3.WebResConfig

class WebCacheInit :BaseTask(){
    companion object {
        const val APP_KEY = "laike"
    }

    override fun getDependencies(): List<Int> {

        return listOf(5)

    }

    override fun init() {
        // For example, a cacheDir of /data/cache gives /data/cache/webCache.
        val cachePath = "${StartupManager.getApplication().cacheDir.absolutePath}${File.separator}webCache"
        //init resource cache
        WebResAgent.init(
            StartupManager.getApplication(),
            WebResConfig(cachePath, APP_KEY),
            AppContext.getInstance().isMainProcess(),
            true
        )

        //init webcache
        WebCache.init(true)

        //init webapp
        WebAppInitializer.init(
            WebAppInit(
                "${StartupManager.getApplication().cacheDir.absolutePath}${File.separator}laikeWebApp",
                "ONEjWKowTLZihcED",
                true,
                APP_KEY,
                {
                    // The lambda reads the user id each time it is invoked, not once at init, so
                    // it reflects whoever is logged in at that moment.
                    LoginManager.getUserId()
                },
                ZhHkLanguageProvider,
                DefaultUrlProvider("https://c1.webres.example")
            ).also {
                it.useApi = true
                it.replaceable = object : JsonProvider {
                    override fun get(name: String): JSONObject? {
                        return null
                    }
                }
            }
        )

        // The listener is registered only after all three stages are initialised, and it forwards
        // each DomainConfig it receives to configureCache.
        DomainConfig.getInstance().setListener {
            configureCache(it)
        }
    }

    /**
     * Only apiDomain is passed on; the config's other fields are not used here.
     */
    private fun configureCache(b: DomainConfig) {
        WebCacheApi.updateDomain(b.apiDomain)
    }
}

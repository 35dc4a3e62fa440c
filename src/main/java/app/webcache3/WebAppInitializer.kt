/*
 * Wires up the web app cache services through ServiceFacade. It registers a WebAppServiceImpl only
 * if no IWebAppService exists yet, and initialises the registered implementation if it is a
 * WebAppServiceImpl. It then registers preloaders and monitors. Calling init again reuses the
 * existing service but registers new preloader instances and calls registerMonitors again.
 */
package app.webcache3

import app.webcache2.WebCacheRegistrar
import com.netease.cloudmusic.live.api.preload.IPreloadApi
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.live.webcache.WebAppServiceImpl
import com.netease.cloudmusic.live.webcache.api.preload.ApiPreLoader
import com.netease.cloudmusic.live.webcache.api.preload.rpcPreloader.IRpcPreloadApi
import com.netease.cloudmusic.live.webcache.meta.WebAppInit
import app.ServiceFacade

class WebAppInitializer {
    companion object {
        fun init(vararg configs: WebAppInit) {
            // register IWebAppService -> WebAppServiceImpl
            if (ServiceFacade.getService(IWebAppService::class.java) == null) {
                ServiceFacade.registerInstance(IWebAppService::class.java, WebAppServiceImpl())
            }
            (ServiceFacade.getService(IWebAppService::class.java) as? WebAppServiceImpl)?.init(*configs)

            // register IPreloadApi / IRpcPreloadApi -> ApiPreLoader
            ServiceFacade.registerInstance(IPreloadApi::class.java, ApiPreLoader())
            // The two interfaces receive separate ApiPreLoader instances rather than one shared
            // object.
            ServiceFacade.registerInstance(IRpcPreloadApi::class.java, ApiPreLoader())

            WebCacheRegistrar().registerMonitors()
        }
    }
}

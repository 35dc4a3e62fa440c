/*
 * Registers WebResAgent as the ResourceLoader and ApiAgent as the ApiManager with ServiceFacade.
 */
package webcache3

import app.ServiceFacade
import com.netease.cloudmusic.core.webcache.api.ApiAgent
import com.netease.cloudmusic.core.webcache.res.WebResAgent

object WebCache {
    fun init(isOpenLoadApi: Boolean) {
        ServiceFacade.registerInstance(ResourceLoader::class.java, WebResAgent)
        // The flag is set before ApiAgent is registered, so it is already in place when ApiManager
        // lookups return ApiAgent.
        ApiAgent.openLoadApi = isOpenLoadApi
        ServiceFacade.registerInstance(ApiManager::class.java, ApiAgent)
    }
}

/*
 * Request holder built on BaseRequest, running in the given coroutine scope, with a ConfigApi
 * client that is created on first use.
 */
package profile.language.vm

import app.customconfig.ConfigApi
import app.datasource.BaseRequest
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class ConfigViewModel(coroutineScope: CoroutineScope) : BaseRequest<String, Any>(coroutineScope) {
    private val api: ConfigApi by lazy {
        val webResourceService = RetrofitFactory.getRetrofit()
        // If building through the quick Retrofit factory throws, the plain Retrofit instance
        // creates the client instead.
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(webResourceService, ConfigApi::class.java)
        }.getOrElse {
            webResourceService.create(ConfigApi::class.java)
        }
    }


}

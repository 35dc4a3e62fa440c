/*
 * Fetches upgrade information from the server and delivers it as LiveData through the inherited
 * requester. The service is built lazily on the first request and prefers the quick Retrofit.
 */
package app.settings

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.profile.setting.meta.UpdateInfo
import kotlinx.coroutines.CoroutineScope

class UpdateCheckRepository(scope: CoroutineScope) : MediatorRequester<PageResult2<String, UpdateInfo>>(scope) {
    // Prefers the quick Retrofit and falls back to the default one if creating the service fails.
    private val api: UpdateApi by lazy {
        // Fetched before the try so the quick factory and the fallback both use the same default
        // instance.
        val defaultRetrofit = RetrofitFactory.getRetrofit()
        try {
            RetrofitFactory.getQuickRetrofit()
                .create(defaultRetrofit, UpdateApi::class.java)
        } catch (e: Throwable) {
            defaultRetrofit.create(UpdateApi::class.java)
        }
    }

    /**
     * Every call sends the single form field productName=laike, passes empty strings, and ignores
     * the execute lambda's argument.
     */
    fun checkUpdate(): LiveData<PageResult2<String, UpdateInfo>> = switchSource {
        liveResource("") {
            execute("") { _ ->
                api.checkUpdate(mapOf("productName" to "laike"))
            }
        }
    }

}

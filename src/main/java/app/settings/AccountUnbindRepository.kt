/*
 * Sends the account unbind request and hands the outcome back as LiveData through the inherited
 * requester. The service is built lazily, so it is created only when the request block first runs,
 * not when the repository is constructed.
 */
package app.settings

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class AccountUnbindRepository(scope: CoroutineScope) : MediatorRequester<PageResult2<String, Any>>(scope) {
    // Prefers the quick Retrofit and falls back to the default one if creating the service fails.
    private val api: AccountUnbindApi by lazy {
        // Fetched before the try so the quick factory and the fallback both use the same default
        // instance.
        val defaultRetrofit = RetrofitFactory.getRetrofit()
        try {
            RetrofitFactory.getQuickRetrofit()
                .create(defaultRetrofit, AccountUnbindApi::class.java)
        } catch (e: Throwable) {
            defaultRetrofit.create(AccountUnbindApi::class.java)
        }
    }

    /**
     * Each call builds a new live resource, passes empty strings, and ignores the execute lambda's
     * argument.
     */
    fun unbind(): LiveData<PageResult2<String, Any>> = switchSource {
        liveResource("") {
            execute("") { _ ->
                api.unbindAccount()
            }
        }
    }

}

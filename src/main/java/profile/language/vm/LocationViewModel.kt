/*
 * Exposes the location upload as LiveData. getLocations switches the requester's source to a
 * resource that sends an empty field map through LbsApi. The LbsApi client is built lazily on
 * first use.
 */
package profile.language.vm

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class LocationViewModel(
    coroutine: CoroutineScope
) : MediatorRequester<PageResult2<String, Any>>(coroutine) {
    private val lbsApi: LbsApi by lazy {
        val webResourceService = RetrofitFactory.getRetrofit()
        // The quick Retrofit factory is tried first, and the plain Retrofit instance creates the
        // client if that attempt throws.
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(webResourceService, LbsApi::class.java)
        }.getOrElse {
            webResourceService.create(LbsApi::class.java)
        }
    }

    fun getLocations(): LiveData<PageResult2<String, Any>> = switchSource {
        liveResource("") {
            execute("") {
                // No location fields are sent, because the map is empty.
                lbsApi.syncLbs(emptyMap())
            }
        }
    }

}

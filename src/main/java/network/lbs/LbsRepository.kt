package network.lbs

import androidx.lifecycle.LiveData
import app.listing.RequestExecutor
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import profile.language.vm.LbsApi

/**
 * Uploads the user's location through LbsApi.syncLbs. Each call returns a new live result that
 * sends the request once it is observed.
 */
class LbsRepository : RequestExecutor() {

    // Falls back to plain Retrofit creation when the quick variant throws.
    private val api: LbsApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, LbsApi::class.java)
        }.getOrElse {
            retrofit.create(LbsApi::class.java)
        }
    }

    /**
     * Empty strings clear the stored location.
     */
    fun uploadLocation(longitude: String, latitude: String): LiveData<PageResult2<Map<String, Any>, Any>> {
        val request: Map<String, Any> = mapOf("longitude" to longitude, "latitude" to latitude)
        return liveResource(request) {
            execute(this) { api.syncLbs(it) }
        }
    }
}

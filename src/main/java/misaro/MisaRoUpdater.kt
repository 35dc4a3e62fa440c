/*
 * Sends the recommendation switch change to the server through RecommendApi. setOpen hands its
 * Boolean to BaseRequest.load, whose returned LiveData carries the outcome tagged with that
 * parameter.
 */
package misaro

import androidx.lifecycle.LiveData
import app.datasource.BaseRequest
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import kotlinx.coroutines.CoroutineScope

class MisaRoUpdater(scope: CoroutineScope) : BaseRequest<Boolean, Any>(scope) {
    /**
     * Lazy creation means the Retrofit instances are only fetched when a request first needs the
     * client.
     */
    private val api: RecommendApi by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // Falls back to the plain Retrofit instance when the service factory fails
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, RecommendApi::class.java)
        }.getOrElse {
            retrofit.create(RecommendApi::class.java)
        }
    }
    fun setOpen(open: Boolean): LiveData<PageResult2<Boolean, Any>> {
        return load(
                param = open,
                remote = { enabled ->
                    api.changeMisaRo(mapOf("status" to if (enabled) "1" else "0", "bizType" to "wavet_recommend"))
                }
        )
    }
}

/*
 * Turns an upload success key into a LiveData stream holding a CDN URL by posting to the allocCdn
 * endpoint. The Retrofit service behind that call is built on first use from the network service's
 * Retrofit instance, so constructing the repository makes no network setup.
 */
package app.upload2

import androidx.lifecycle.LiveData
import app.ServiceFacade
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.AwsUrl
import com.netease.cloudmusic.network.INetworkService
import kotlinx.coroutines.CoroutineScope

class AwsUrlRepository(scope: CoroutineScope) : MediatorRequester<PageResult2<AwsSuccessKey, AwsUrl>>(scope) {
    private val apiService: Lazy<AwsApi> = lazy(ApiServiceFactory)

    private fun getApiService() = apiService.value

    /**
     * Stateless factory handed to lazy, so the service is created once per repository, on the
     * first fetchUrl.
     */
    private object ApiServiceFactory : () -> AwsApi {
        override fun invoke(): AwsApi {
            val networkService = ServiceFacade.get(INetworkService::class.java)
            return networkService.getApiRetrofit().create(AwsApi::class.java)
        }
    }

    /**
     * Each call goes through switchSource and liveResource from the MediatorRequester base, tagged
     * with the same key it posts.
     */
    fun fetchUrl(key: AwsSuccessKey): LiveData<PageResult2<AwsSuccessKey, AwsUrl>> = switchSource {
        liveResource(key) {
            execute(key) {
                getApiService().allocCdn(
                    mapOf(
                        "bizKey" to key.config.bizKey,
                        "bucket" to key.uploadMeta.bucket.orEmpty(),
                        "key" to key.uploadMeta.key.orEmpty()
                    )
                )
            }
        }
    }
}

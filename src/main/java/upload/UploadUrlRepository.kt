/*
 * Asks the backend for the URL of an uploaded object and exposes the answer as LiveData of a
 * PageResult2 tied to the AwsSuccessKey that was requested.
 */
package upload

import androidx.lifecycle.LiveData
import app.ServiceFacade
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.AwsUrl
import com.netease.cloudmusic.network.INetworkService
import kotlinx.coroutines.CoroutineScope

class UploadUrlRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<AwsSuccessKey, AwsUrl>>(scope) {

    /**
     * The Retrofit API is created on first use, from the network service looked up at that moment
     * rather than at construction.
     */
    private val apiLazy = lazy {
        ServiceFacade.get(INetworkService::class.java)
            .apiRetrofit.create(AwsApi::class.java)
    }

    private val apiService: AwsApi
        get() = apiLazy.value

    fun observeUploadUrl(key: AwsSuccessKey): LiveData<PageResult2<AwsSuccessKey, AwsUrl>> {
        // The returned LiveData comes from switchSource wrapping a live resource for this key,
        // which runs the request through execute.
        return switchSource {
            liveResource(key) {
                execute(key) {
                    // A null object key is sent as an empty string, and bizKey comes from the
                    // upload config.
                    apiService.getUploadUrl(
                        mapOf(
                            "key" to (key.uploadMeta.objectKey ?: ""),
                            "bizKey" to key.config.bizKey,
                        )
                    )
                }
            }
        }
    }
}

/*
 * Requests an upload token for a file and exposes the result as LiveData of a PageResult2 that
 * pairs the request meta with the response meta.
 */
package upload

import androidx.lifecycle.LiveData
import app.ServiceFacade
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.cloudmusic.core.iaws.AwsUploadRequestMeta
import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.network.INetworkService
import kotlinx.coroutines.CoroutineScope

class AwsUploadRepository(scope: CoroutineScope) :
    MediatorRequester<PageResult2<AwsUploadRequestMeta, AwsUploadResponseMeta>>(scope) {

    /**
     * Built on first use from the network service's apiRetrofit, so the network service is only
     * looked up once an upload is requested.
     */
    private val api by lazy {
        ServiceFacade.get(INetworkService::class.java).apiRetrofit.create(AwsApi::class.java)
    }

    fun upload(meta: AwsUploadRequestMeta): LiveData<PageResult2<AwsUploadRequestMeta, AwsUploadResponseMeta>> {
        // Each call builds a new source through switchSource; the request sends the meta's
        // filename, type and bizKey as form fields to allocToken.
        return switchSource {
            liveResource(meta) {
                execute(meta) {
                    api.allocToken(
                        mapOf(
                            "filename" to meta.filename,
                            "type" to meta.type,
                            "bizKey" to meta.bizKey
                        )
                    )
                }
            }
        }
    }

}

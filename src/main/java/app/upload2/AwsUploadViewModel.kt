/*
 * Requests an upload token for a file described by AwsUploadRequestMeta and exposes the paged
 * result as LiveData. Each upload call hands switchSource a new liveResource keyed by the meta.
 * Its execute block sends the meta's fields to the AwsApi allocToken endpoint.
 */
package app.upload2

import androidx.lifecycle.LiveData
import app.ServiceFacade
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.cloudmusic.core.iaws.AwsUploadRequestMeta
import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.network.INetworkService
import kotlinx.coroutines.CoroutineScope

class AwsUploadViewModel(scope: CoroutineScope) :
    MediatorRequester<PageResult2<AwsUploadRequestMeta, AwsUploadResponseMeta>>(scope) {

    /**
     * Built from the network service's Retrofit instance on first use, not when the view model is
     * constructed.
     */
    private val api by lazy {
        ServiceFacade.get(INetworkService::class.java).apiRetrofit.create(AwsApi::class.java)
    }

    fun upload(
        meta: AwsUploadRequestMeta
    ): LiveData<PageResult2<AwsUploadRequestMeta, AwsUploadResponseMeta>> {
        return switchSource {
            liveResource(meta) {
                execute(meta) {
                    // Only these five meta fields go into the request map; other meta properties
                    // are not sent.
                    api.allocToken(
                        mapOf(
                            "filename" to meta.filename,
                            "type" to meta.type,
                            "bizKey" to meta.bizKey,
                            "bucket" to meta.bucket,
                            "channel" to meta.channel
                        ))
                }
            }
        }
    }
}

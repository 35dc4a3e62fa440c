/*
 * Declares the suspend Retrofit GET that fetches the live-room collection switch info as an
 * ApiResult.
 */
package cheers.collection

import com.netease.cheers.message.impl.detail.diamond.CollectionInfo
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.GET

interface CollectionApi {
    @GET("/api/laike/liveroom/switches/collection")
    suspend fun getCollectionInfo(): ApiResult<CollectionInfo>
}

/*
 * Retrofit interface that posts a form with a user id and a JSON-encoded page description, getting
 * back a list of album records.
 */
package app.usercard

import com.netease.cheers.message.impl.message.AlbumRecord
import com.netease.cloudmusic.common.framework2.meta.NewListWrapper
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AlbumApi {

    @FormUrlEncoded
    @POST("middle/album/browse")
    suspend fun browseAlbum(
        @Field("userId") userId: String, @Field("page") pageJson: String
    ): ApiResult<NewListWrapper<AlbumRecord>>

}

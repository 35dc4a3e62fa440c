/*
 * Retrofit API that posts a user id and a page JSON string as form fields to fetch one page of
 * album records. It also carries a ThumbnailLoad annotation with limit 1.
 */
package profile.person.detail

import com.netease.cheers.profile.person.meta.AlbumRecord
import com.netease.cloudmusic.common.framework2.meta.NewListWrapper
import com.netease.cloudmusic.network.retrofit.ApiResult
import mz.ThumbnailLoad
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AlbumApi {
    @FormUrlEncoded
    @ThumbnailLoad(limit = 1)
    @POST("middle/album/browse")
    suspend fun browseAlbum(
        @Field("userId") userId: String,
        @Field("page") pageJson: String
    ): ApiResult<NewListWrapper<AlbumRecord>>
}

/*
 * Retrofit suspend endpoints used while setting up a new profile; each returns its payload wrapped
 * in ApiResult.
 */
package app.viewmodel2

import com.netease.cheers.user.meta.ProfileInitResponse
import com.netease.cheers.user.page.vm.RoomNo
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ProfileApi {

    @FormUrlEncoded
    @POST("/api/laike/user/profile/init")
    suspend fun postInitProfile(@FieldMap fields:Map<String,String>): ApiResult<ProfileInitResponse>


    /**
     * No leading slash, so Retrofit appends this path to the base URL's path instead of the host
     * root.
     */
    @POST("laike/liveroom/recommend/register")
    suspend fun registerRecommend(): ApiResult<RoomNo>

    @FormUrlEncoded
    @POST("/api/middle/user/profile/nickname/check")
    suspend fun checkNickname(@Field("nickname") nickname:String):ApiResult<Any>
}

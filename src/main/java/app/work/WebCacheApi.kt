/*
 * Declares the two form-encoded POST endpoints used by the load tasks. Both take the resource list
 * as a JSON string from WebResInfo.toJson, and callers run them synchronously.
 */
package app.work

import com.netease.cloudmusic.core.webcache.res.load.ResListData
import com.netease.cloudmusic.core.webcache.vo.WebResInfo
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

 interface WebCacheApi {
     @FormUrlEncoded
     @POST("webcache/reslist")
     fun fetchResList(
         @Field("platform") platform: String,
         @Field("resInfos") resInfo: String,
         @Field("isAutoFill") isAutoFill: Int
     ): Call<ApiResult<ResListData?>>

     @FormUrlEncoded
     @POST("webcache/resinfo/get")
     fun fetchResInfos(@Field("resInfos") resInfo: String): Call<ApiResult<List<WebResInfo>>>
}

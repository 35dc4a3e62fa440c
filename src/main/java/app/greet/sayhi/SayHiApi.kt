/*
 * Declares a suspending Retrofit GET call that returns a random list of say-hi messages wrapped in
 * ApiResult.
 */
package app.greet.sayhi

import com.netease.cheers.message.impl.greet.SayHiMessage
import com.netease.cloudmusic.network.retrofit.ApiResult
import retrofit2.http.GET

interface SayHiApi {
    @GET("/api/laike/user/custom/sayhi/msg/random/list")
    suspend fun getRandomSayHiMessages(): ApiResult<List<SayHiMessage>>
}

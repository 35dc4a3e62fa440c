/*
 * Wraps FollowApi for profile-center requests, and the service is built lazily on first use of
 * api. fetchProfileCenter is a suspend pass-through: the caller's params map goes unchanged to
 * userCenter and the ApiResult comes straight back.
 */
package app.user

import app.listing.MediatorRequester
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.network.retrofit.ApiResult
import coroutines.WorkScope
import user.follow.FollowApi

class ProfileCenterRepository(
    scope: WorkScope,
) : MediatorRequester<PageResult2<String, ProfileCenter>>(scope) {
    // Falls back to a plain Retrofit service when the factory fails to create one
    private val api by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        // runCatching traps any Throwable from either factory call, not just exceptions.
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, FollowApi::class.java)
        }.getOrElse { retrofit.create(FollowApi::class.java) }
    }

    suspend fun fetchProfileCenter(params: Map<String, String>): ApiResult<ProfileCenter> {
        return api.userCenter(params)
    }
}

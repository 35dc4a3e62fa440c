/*
 * Builds a LiveData for a user id by switching the requester's source to a resource keyed by that
 * id, whose request calls FollowApi.addToBlacklist. The FollowApi instance is created once, on
 * first use.
 */
package app.user

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import coroutines.WorkScope
import user.follow.FollowApi

class UserInfoRepository(
    scope: WorkScope
) : MediatorRequester<PageResult2<String, Any>>(scope) {

    // Falls back to a plain Retrofit service when the factory fails to create one
    private val api by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, FollowApi::class.java)
        }.getOrElse { retrofit.create(FollowApi::class.java) }
    }

    fun getUserInfo(userId: String): LiveData<PageResult2<String, Any>> {
        // Returns switchSource's result, and the same userId keys liveResource, goes to execute
        // and is the API argument.
        return switchSource {
            liveResource(userId) {
                execute(userId) {
                    api.addToBlacklist(userId)
                }
            }
        }
    }
}

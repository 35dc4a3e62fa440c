/*
 * Requests a user status refresh by switching the requester's source to a resource keyed by the
 * user id, whose request calls FollowApi.removeFromBlacklist. The FollowApi instance is made
 * lazily, once.
 */
package app.user

import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.network.retrofit.RetrofitFactory
import coroutines.WorkScope
import user.follow.FollowApi

class UserStatusRepository(
    scope: WorkScope
) : MediatorRequester<PageResult2<String, Any>>(scope) {

    // Falls back to a plain Retrofit service when the factory fails to create one
    private val api by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, FollowApi::class.java)
        }.getOrElse { retrofit.create(FollowApi::class.java) }
    }

    fun refreshUserStatus(userId: String) {
        // switchSource's result is not returned, so callers get nothing back from this method.
        switchSource {
            liveResource(userId) {
                execute(userId) {
                    api.removeFromBlacklist(userId)
                }
            }
        }
    }
}

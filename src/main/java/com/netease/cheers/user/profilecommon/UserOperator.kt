/*
 * Implements the user business API. Each call builds a fresh repository with the caller's scope
 * and passes its LiveData result to the caller's observer. Several methods observe once, tied to
 * the given lifecycle owner. fetchUser instead observes forever-once when there is no owner. The
 * userId overloads wrap the id into a "visitorId" map and delegate to the map-based methods, and
 * doLog reports to the shared Monitor service.
 */
package com.netease.cheers.user.profilecommon

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import app.ServiceLocator
import app.paging.PageResult2
import app.user.ProfileCenterRepository
import app.user.UserInfoRepository
import app.user.UserStatusRepository
import app.livedata.observeOnce
import app.livedata.observeForeverOnce
import app.listing.liveResource
import user.follow.FollowRepository

import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cheers.user.i.profile.FollowRequest
import com.netease.cheers.user.i.profile.UserBizApi
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.retrofit.ApiResult

import coroutines.LaunchScope

import sampling.RateSampler2

class UserOperator : UserBizApi , INoProguard {
    override fun fetchUser(
        scope: LaunchScope,
        lifecycleOwner: LifecycleOwner?,
        param: Map<String, String>,
        observer: Observer<PageResult2<String, ProfileCenter>>
    ) {
        // The result is keyed by the viewed user ("visitorId"), the same key fetchUser(userId) sends.
        val key = param["visitorId"] ?: ""
        val repository = ProfileCenterRepository(scope)
        // switchSource wraps a liveResource keyed by the visitor id, and repository.execute runs
        // fetchProfileCenter with the full param map under that key.
        val result = repository.switchSource {
            liveResource(key) { repository.execute(key) { repository.fetchProfileCenter(param) } }
        }
        // Without a lifecycle owner there is nothing to end the observation, so observeForeverOnce
        // is used in place of observeOnce.
        if (lifecycleOwner != null) result.observeOnce(lifecycleOwner, observer) else result.observeForeverOnce(observer)
    }

    /**
     * This suspending variant returns the raw ApiResult directly, with no LiveData or observer.
     */
    suspend fun fetchUserSync(
        scope: LaunchScope,
        param: Map<String, String>
    ): ApiResult<ProfileCenter> {
        return ProfileCenterRepository(scope).fetchProfileCenter(param)
    }

    override fun follow(
        scope: LaunchScope,
        lifecycleOwner: LifecycleOwner,
        request: FollowRequest,
        observer: Observer<PageResult2<FollowRequest, Any>>
    ) {
        FollowRepository(scope).follow(request).observeOnce(lifecycleOwner, observer)
    }

    override fun removeBlackList(
        scope: LaunchScope,
        lifecycleOwner: LifecycleOwner,
        userId: String,
        observer: Observer<PageResult2<String, Any>>
    ) {
        UserStatusRepository(scope).apply {
            // The observer is attached before the refresh starts, so it is already in place when
            // the repository posts a result.
            observe(lifecycleOwner, observer)
            refreshUserStatus(userId)
        }
    }

    override fun doLog(userId: String, success: Boolean) {
        ServiceLocator.getService(Monitor::class.java).apply {
            // A sampler for "add_black" is registered only if none exists yet, so later calls
            // reuse the first one.
            if (getSampler("add_black") == null) {
                setSampler("add_black", RateSampler2(1.0))
            }

            // Logs one "add_black" event with the user id and the success flag as strings; for
            // example, success=true is sent as "true".
            log("add_black", 1, mapOf("userId" to userId, "success" to success.toString()))
        }
    }

    override fun toBlackList(
        scope: LaunchScope,
        lifecycleOwner: LifecycleOwner,
        userId: String,
        observer: Observer<PageResult2<String, Any>>
    ) {
        val result = UserInfoRepository(scope)
            .getUserInfo(userId)

        result.observeOnce(lifecycleOwner, observer)
    }

    override fun unFollow(
        scope: LaunchScope,
        lifecycleOwner: LifecycleOwner,
        request: FollowRequest,
        observer: Observer<PageResult2<FollowRequest, Any>>
    ) {
        FollowRepository(scope).follow(request).observeOnce(lifecycleOwner, observer)
    }

    /**
     * Delegates with the one-entry map {"visitorId": userId}, so the LiveData key equals userId.
     */
    override fun fetchUser(scope: LaunchScope,lifecycleOwner: LifecycleOwner?, userId: String, observer: Observer<PageResult2<String, ProfileCenter>>) {
        fetchUser(scope,lifecycleOwner, mapOf("visitorId" to userId), observer)
    }

    /**
     * Same single-entry "visitorId" map as the observer-based overload, but awaited directly.
     */
    suspend fun fetchUserSync(scope: LaunchScope, userId: String): ApiResult<ProfileCenter> {
        return ProfileCenterRepository(scope).fetchProfileCenter(mapOf("visitorId" to userId))
    }

}

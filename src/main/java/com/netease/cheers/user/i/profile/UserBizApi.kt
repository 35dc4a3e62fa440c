package com.netease.cheers.user.i.profile

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.netease.cheers.user.i.meta.ProfileCenter
import coroutines.TaskScope
import app.paging.PageResult2 as PageResult

/**
 * Every call takes a TaskScope and reports through an Observer; only fetchUser accepts a null
 * LifecycleOwner.
 */
interface UserBizApi {
    /**
     * 获取用户信息
     *
     * @param scope
     * @param lifecycleOwner
     * @param userId
     * @param observer
     */
    fun fetchUser(
        scope: TaskScope,
        lifecycleOwner: LifecycleOwner?,
        userId: String,
        observer: Observer<PageResult<String, ProfileCenter>>
    )

    /**
     * 根据参数获取用户信息
     *
     * @param scope
     * @param lifecycleOwner
     * @param param
     * @param observer
     */
    fun fetchUser(
        scope: TaskScope,
        lifecycleOwner: LifecycleOwner?,
        param: Map<String, String>,
        observer: Observer<PageResult<String, ProfileCenter>>
    )

    /**
     * 添加黑名单
     *
     * @param scope
     * @param lifecycleOwner
     * @param userId
     * @param observer
     */
    fun toBlackList(
        scope: TaskScope,
        lifecycleOwner: LifecycleOwner,
        userId: String,
        observer: Observer<PageResult<String, Any>>
    )

    /**
     * 移除黑名单
     *
     * @param scope
     * @param lifecycleOwner
     * @param userId
     * @param observer
     */
    fun removeBlackList(
        scope: TaskScope,
        lifecycleOwner: LifecycleOwner,
        userId: String,
        observer: Observer<PageResult<String, Any>>
    )

    /**
     * 关注用户
     *
     * @param scope
     * @param lifecycleOwner
     * @param request
     * @param observer
     */
    fun follow(
        scope: TaskScope,
        lifecycleOwner: LifecycleOwner,
        request: FollowRequest,
        observer: Observer<PageResult<FollowRequest, Any>>
    )

    /**
     * 取消关注用户
     *
     * @param scope
     * @param lifecycleOwner
     * @param request
     * @param observer
     */
    fun unFollow(
        scope: TaskScope,
        lifecycleOwner: LifecycleOwner,
        request: FollowRequest,
        observer: Observer<PageResult<FollowRequest, Any>>
    )

    /**
     * Unlike the other members it takes no scope, owner or observer, so nothing reports back to
     * the caller.
     */
    fun doLog(
        userId: String,
        success: Boolean
    )
}

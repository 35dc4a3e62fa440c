/*
 * Paging contract for message loaders: the load variants return a page of typed messages, get and
 * getRaw page from an optional anchor message as typed or raw IMMessage entries, and clear takes a
 * tag.
 */
package com.netease.live.im.loader

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.im.AbsMessage
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.paging.PageResult

interface ILoader<T : AbsMessage> : INoProguard {

    fun load(refresh: Boolean): PageResult<T>
    fun loadRemote(refresh: Boolean): PageResult<T>
    fun loadLocalAndRemote(refresh: Boolean): PageResult<T>
    fun loadLocalAndRemote(
        refresh: Boolean,
        periodInitTs: Long,
        tag: String,
        persist: Boolean,
        maxLimit: Boolean
    ): PageResult<T>

    fun get(num: Int, anchor: IMMessage? = null): PageResult<T>
    fun getRaw(num: Int, anchor: IMMessage?): PageResult<IMMessage>
    fun clear(tag: String)

}

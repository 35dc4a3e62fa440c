/*
 * Wraps a SessionLoader and forwards most paging calls to it. It adds one filtered mode that calls
 * the parent P2PSessionLoader's local-and-remote load page by page and keeps only messages whose
 * filter key has a given value. That mode stops at a marker message, at a period start time or at
 * an empty page, and returns the kept messages as a WallResponse page.
 */
package com.netease.live.im.loader

import app.im.ui.MessageFactory
import app.listing.WallResponse
import app.paging.PageResult
import app.session4.SessionContextProvider
import com.netease.cloudmusic.common.framework2.meta.KtListWallWrapper
import com.netease.cloudmusic.common.framework2.meta.RspPageMeta
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.im.message.P2PMessage
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * The loader argument receives every overridden call except the filtered loadLocalAndRemote, which
 * goes through super instead.
 */
class P2PSessionPeriodLoader<T : P2PMessage>(
    id: String,
    factory: MessageFactory,
    private val clazz: Class<T>,
    callback: ((T) -> Unit),
    private val validMessage: (T) -> Boolean,
    sessionType: SessionTypeEnum = SessionTypeEnum.P2P,
    context: ISessionContext = SessionContextProvider.getSessionContext(),
    limitTime: Long,
    private val loader: SessionLoader<T>
) : P2PSessionLoader<T>(id, factory, clazz, callback, validMessage, sessionType, context, limitTime) {

    /**
     * Checks the extension maps in this order: serverExt, then the clientExt and serverExt maps
     * nested in remoteExtension, then localExtension; a nested entry that is not a Map is skipped.
     */
    private fun containKey(msg: T, filterKey: String): Boolean {
        //serverExt
        if (msg.serverExt.containsKey(filterKey)) {
            return true
        }

        //clientExt
        (msg.raw.remoteExtension?.get("clientExt") as? Map<*, *>)?.run {
            if (this.containsKey(filterKey)) {
                return true
            }
        }

        //serverExt
        (msg.raw.remoteExtension?.get("serverExt") as? Map<*, *>)?.run {
            if (this.containsKey(filterKey)) {
                return true
            }
        }

        //localExtension
        msg.raw.localExtension?.run {
            if (this.containsKey(filterKey)) {
                return true
            }
        }

        if (msg.serverExt.containsKey(filterKey)) {
            return true
        }
        return false
    }

    /**
     * Searches the same maps in the same order as containKey and returns the first String found; a
     * non-String value is passed over and the search goes on.
     */
    private fun getValue(msg: T, filterKey: String): String? {
        var value: String? = null
        //serverExt
        if ((msg.serverExt[filterKey] as? String).also { value = it } != null) {
            return value
        }

        //clientExt
        if (((msg.raw.remoteExtension?.get("clientExt") as? Map<*, *>)?.get(filterKey) as? String)
                .also { value = it } != null
        ) {
            return value
        }

        //serverExt
        if (((msg.raw.remoteExtension?.get("serverExt") as? Map<*, *>)?.get(filterKey) as? String)
                .also { value = it } != null
        ) {
            return value
        }

        //localExtension
        if ((msg.raw.localExtension?.get(filterKey) as? String).also { value = it } != null
        ) {
            return value
        }
        return null
    }

    override fun clear(tag: String) {
        loader.clear(tag)
    }

    override fun get(num: Int, anchor: IMMessage?): PageResult<T> {
        return loader.get(num, anchor)
    }

    override fun getRaw(num: Int, anchor: IMMessage?): PageResult<IMMessage> {
        return loader.getRaw(num, anchor)
    }

    override fun load(refresh: Boolean): PageResult<T> {
        return loader.load(refresh)
    }

    override fun loadLocalAndRemote(refresh: Boolean): PageResult<T> {
        return loader.loadLocalAndRemote(refresh)
    }

    override fun loadRemote(refresh: Boolean): PageResult<T> {
        return loader.loadRemote(refresh)
    }

    override fun loadLocalAndRemote(
        refresh: Boolean,
        periodInitTs: Long,
        tag: String,
        persist: Boolean,
        maxLimit: Boolean
    ): PageResult<T> {
        return loader.loadLocalAndRemote(refresh, periodInitTs, tag, persist, maxLimit)
    }

    /**
     * 加载filterKey=filterValue的消息，直到遇到含firstMsgTag的消息
     */
    fun loadLocalAndRemote(
        refresh: Boolean,
        filterKey: String,
        filterValue: String,
        firstMsgTag: String,
        periodInitTs: Long,
        tag: String,
        persist: Boolean
    ): PageResult<T> {
        // Only the first request uses the caller's refresh; after a non-empty page, later passes
        // request with refresh false.
        var refresh_ = refresh
        // A whole page is added at once, so the result can pass this target: 15 kept, then a page
        // with 10 matches, gives 25.
        val limit = if (refresh) 20 else 50
        var hasMore = true
        val result = ArrayList<T>()
        while (result.size < limit && hasMore) {
            // Calls the parent's implementation, not the wrapped loader, with maxLimit always
            // true.
            super.loadLocalAndRemote(refresh_, periodInitTs, tag, persist, true).also {
                hasMore = it.hasMore()
                val msgs = it.data
                if (msgs.isNotEmpty()) {
                    // Read before filtering, so the period check uses the raw page's last message
                    // even if the filter removes it.
                    val oldestTime = msgs.lastOrNull()?.time ?: -1L
                    //过滤
                    if (filterValue.isNotEmpty()) {
                        // Edits the page's list in place; an empty filterValue keeps every
                        // message.
                        msgs.removeAll {
                            getValue(it, filterKey) != filterValue
                        }
                    }
                    //寻找第一条消息
                    if (firstMsgTag.isNotEmpty()) {
                        val index = msgs.indexOfFirst { containKey(it, firstMsgTag) }
                        // Finding the marker stops paging, but the whole filtered page, messages
                        // after the marker included, is still added.
                        if (index != -1) {
                            hasMore = false
                        }
                    }
                    //周期请求回溯到periodInitTs为止
                    if (hasMore && periodInitTs > 0) {
                        // With periodInitTs 1000, a last-message time of 900 stops the loop, while
                        // 1000 leaves hasMore unchanged.
                        if (oldestTime != -1L && oldestTime < periodInitTs) {
                            hasMore = false
                        }
                    }
                    //添加当前
                    result.addAll(msgs)
                    //重置
                    refresh_ = false
                } else {
                    // An empty page ends the loop even if the parent reported more.
                    hasMore = false
                }
            }
        }
       // more carries the final hasMore, so it is false after a marker, the period limit or an
       // empty page.
       return WallResponse(
            ApiResult.success(
                KtListWallWrapper<T>().apply {
                    RspPageMeta().also {
                        it.more = hasMore
                        this.page = it
                        setRecords(result)
                    }
                }
            )
        )
    }
}

/*
 * Pages chat room history for one room from the IM service and turns raw IMMessage entries into
 * typed chat messages. Each pull requests up to 60 messages from an anchor time and blocks the
 * calling thread until the main-thread observer reports success or failure. A successful non-empty
 * pull moves anchorTime to the oldest message returned, and the next non-refresh load starts from
 * there. A refresh restarts from the current time. Pulls whose anchor is more than limitTime
 * milliseconds old return nothing without querying.
 */
package com.netease.live.im.loader

import com.netease.cloudmusic.common.framework2.meta.KtListWallWrapper
import com.netease.cloudmusic.common.framework2.meta.RspPageMeta
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.nim.NimLogger
import com.netease.live.im.message.ChatMessage
import com.netease.live.im.session.runOnMainThread
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.listing.WallResponse
import app.livedata.observeForeverResult
import app.im.ui.MessageFactory
import app.nim.session.NimSessionApi
import app.paging.PageResult

class ChatSessionLoader<T : ChatMessage>(
    id: String,
    factory: MessageFactory,
    private val clazz: Class<T>,
    private val limitTime: Long,
    callback: (T) -> Unit,
    private val validMessage: ((T)->Boolean)
) : SessionLoader<T>(id, SessionTypeEnum.ChatRoom, factory, callback) {

    /**
     * Holds the oldest message time from the last successful non-empty pull; the pull callback
     * writes it on the main thread, and load(false) reads it.
     */
    var anchorTime = System.currentTimeMillis()
    private val bridge : NimSessionApi = context.provideNimBridge()


    override fun clear(tag: String) = Unit

    override fun get(num: Int, anchor: IMMessage?): PageResult<T> {
        // Paging from a given message uses that message's time as the anchor; with no anchor,
        // emptyMessage's time is used.
        return WallResponse(ApiResult.success(loadFromService((anchor?:emptyMessage).time,num)))
    }

    override fun getRaw(num: Int, anchor: IMMessage?): PageResult<IMMessage> {
        // Runs the same pull, but the identity block keeps every text or custom IMMessage without
        // conversion or validation.
        return WallResponse(ApiResult.success(loadFromService((anchor?:emptyMessage).time,num, { it })))
    }

    override fun load(refresh: Boolean): PageResult<T> {
        if(refresh) {
            anchorTime = System.currentTimeMillis()
        }
        // On refresh anchorTime has just been reset, so the current time is used directly;
        // otherwise the pull continues from the stored anchor.
        val messages = loadFromService(if(refresh) System.currentTimeMillis() else anchorTime)
        if(messages.isEmpty().not()) {
            // The list is copied so the posted callback loop iterates a list of its own.
            val callbackData = messages.toMutableList()
            runOnMainThread {callbackData.forEach { callback(it) }}
        }
        return WallResponse(ApiResult.success(messages))
    }

    override fun loadLocalAndRemote(
        refresh: Boolean,
        periodInitTs: Long,
        tag: String,
        persist: Boolean,
        maxLimit: Boolean
    ): PageResult<T> {
        // The timing, tag, persistence and limit arguments have no effect here; every load variant
        // is a plain load(refresh).
        return load(refresh)
    }

    override fun loadRemote(refresh: Boolean): PageResult<T> {
        return load(refresh)
    }

    override fun loadLocalAndRemote(refresh: Boolean): PageResult<T> {
        return load(refresh)
    }

    private fun loadFromService(anchor: Long, num: Int = 60): KtListWallWrapper<T> {
        return loadFromService(anchor, num) {
            // factory.create may yield null or another message type; such results are dropped from
            // the page, as are messages that fail validMessage.
            val msg: AbsMessage? = factory.create(it)
            if(clazz.isInstance(msg)) {
                @Suppress("UNCHECKED_CAST") val chatMsg = msg as T
                if(validMessage(chatMsg)) chatMsg else null
            } else null
        }
    }

    private fun <R> loadFromService(anchor: Long, num: Int = 60, block:(IMMessage)->R?): KtListWallWrapper<R> {
        // For example, with limitTime 3,600,000 an anchor two hours old exceeds the limit, so an
        // empty wrapper is returned with no service call.
        if(System.currentTimeMillis() - anchor > limitTime) return KtListWallWrapper()
        val list = mutableListOf<IMMessage>()
        var done = false
        val history = bridge.pullMessageHistory(id, anchor, num, 0)
        // The history result is observed on the main thread while this thread waits below; both
        // callbacks set done under list's monitor and then notify.
        runOnMainThread {
            history.observeForeverResult(true, onSuccess = { result ->
                val data = result?.param
                if (data.isNullOrEmpty().not()) {
                    NimLogger.logDebug("enterHistory, onSuccess roomId = $id")
                    //由于云信返回的数据 最新的一条在首位 而 list在添加数据的时候会把数据添加在尾部
                    for (i in data!!.indices.reversed()) {
                        val imMessage = data[i]!!
                        // Only text and custom messages are kept, so a page can hold fewer than
                        // num entries.
                        if (imMessage.msgType == MsgTypeEnum.text || imMessage.msgType == MsgTypeEnum.custom) {
                            list.add(imMessage)
                        }

                    }
                    // data.last() is the oldest entry, because the service returns the newest
                    // first; its time anchors the next page.
                    anchorTime = data.last()!!.time
                }
                synchronized(list) {
                    done = true
                    (list as java.lang.Object).notify()
                }
            }, onError = { result ->
                NimLogger.logDebug("enterHistory, onFailed, roomId = $id code = " + result?.code + ", message = " + result?.message)
                synchronized(list) {
                    done = true
                    (list as java.lang.Object).notify()
                }
            })
        }
        synchronized(list) {
            try {
                // Looping on done covers spurious wakeups and a notify that fires before the wait
                // starts; an exception from wait ends the wait early.
                while (!done) (list as java.lang.Object).wait()
            }catch (t:Throwable){}
        }
        val rspMeta = RspPageMeta()
        val data : KtListWallWrapper<R> = KtListWallWrapper<R>().also { it.page = rspMeta }
        if(list.isEmpty()) {
            data.records = mutableListOf()
            rspMeta.more = false
        }else {
            // more is true whenever the pull returned any text or custom message, even if block
            // drops all of them; for example, 5 pulled messages that all fail validMessage give an
            // empty page with more = true.
            rspMeta.more = true
            data.records = mutableListOf<R>().also { res ->
                list.forEach { msg -> block(msg)?.let { res.add(it) } }
            }
        }

        return data
    }

}

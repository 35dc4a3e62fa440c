/*
 * Loads one peer-to-peer conversation's message history, either from local storage through a
 * blocking nim service pull or from the cloud through a bridge whose LiveData result the calling
 * thread waits for. Each raw IMMessage goes through the factory and is kept only if the result is
 * an instance of clazz and passes validMessage. Paging is anchor based: the last cached message's
 * raw IMMessage anchors the next page, and refresh clears the cache and starts again from
 * emptyMessage. loadLocalAndRemote reads local messages first and tops up from the cloud when the
 * local page falls short, keeping a separate cache for each non-empty tag.
 */
package com.netease.live.im.loader

import app.im.ui.MessageFactory
import app.listing.WallResponse
import app.livedata.observeForeverResult
import app.log2.DebugLog
import app.paging.PageResult
import app.session4.SessionContextProvider
import com.netease.cloudmusic.common.framework2.meta.KtListWallWrapper
import com.netease.cloudmusic.common.framework2.meta.RspPageMeta
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.nim.NimLogger
import com.netease.live.im.message.P2PMessage
import com.netease.live.im.session.context.ISessionContext
import com.netease.live.im.session.runOnMainThread
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimTransObj

open class P2PSessionLoader<T : P2PMessage>(
    id: String, factory: MessageFactory, private val clazz: Class<T>,
    callback: (T) -> Unit,
    private val validMessage: (T) -> Boolean,
    sessionType: SessionTypeEnum = SessionTypeEnum.P2P,
    context: ISessionContext = SessionContextProvider.sessionContext,
    limitTime: Long
) : SessionLoader<T>(id, sessionType, factory, callback, context) {
    //服务开启时间点之后的数据才会在开启时被从服务器里拉取
    private var toTime = System.currentTimeMillis() - limitTime
    /**
     * Shared by load, loadRemote and loadLocalAndRemote with an empty tag; its last element is the
     * anchor for the next page of those calls.
     */
    val cache = ArrayList<T>()
    /**
     * Caches for non-empty tags, created on first use by getCache and dropped by clear.
     */
    private val cacheMap = mutableMapOf<String, ArrayList<T>>()

    /**
     * Puts the anchor into a NimTransObj with a "limit" extra and pulls synchronously, then reads
     * the result back from obj.messages. A null or empty pull gives more = false; any non-empty
     * pull gives more = true, even if block maps every message to null, so paging only stops once
     * the raw pull comes back empty.
     */
    private fun <R> loadFromService(anchor: IMMessage, num: Int = 60, block: (IMMessage) -> R?): KtListWallWrapper<R> {
        val obj = NimTransObj()
        obj.messages = ArrayList<IMMessage>().apply {
            add(anchor)
        }
        obj.putExtra("limit", num)
        context.nimService.pullMessageListBlocked(obj)
        val messages = obj.messages
        val page = RspPageMeta()
        val wrapper = KtListWallWrapper<R>()
        wrapper.page = page
        if (messages.isNullOrEmpty()) {
            wrapper.records = ArrayList()
            page.more = false

            return wrapper
        }
        page.more = true
        val list = ArrayList<R>()
        messages.forEach {
            val r = block(it)
            if (r != null) {
                list.add(r)
            }
        }
        wrapper.records = list

        return wrapper
    }

    /**
     * A message is dropped unless the factory's result is an instance of clazz and validMessage
     * accepts it.
     */
    private fun loadFromService(anchor: IMMessage, num: Int = 60): KtListWallWrapper<T> {
        return loadFromService(anchor, num) {
            val message = factory.create(it)
            if (clazz.isInstance(message)) {
                @Suppress("UNCHECKED_CAST")
                val m = message as T
                if (validMessage(m)) {
                    m
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Cloud pull with a lower time bound. tempTime is toTime unless periodInitTs is later: with
     * toTime 1000, a periodInitTs of -1 or 500 gives 1000 and a periodInitTs of 2000 gives 2000.
     */
    private fun loadRemoteFromService(anchorMsg: IMMessage, periodInitTs: Long = -1, num: Int = 50): KtListWallWrapper<T> {
        val list = ArrayList<IMMessage>()
        var tempTime : Long = if (periodInitTs <= 0 || periodInitTs <= toTime) {
            toTime
        } else {
            periodInitTs
        }
        val data = context.provideNimBridge().pullP2PMessageHistoryEx(anchorMsg, tempTime, num, 0)
        // Written and read under the list's monitor; both the success and the failure handler set
        // it, so the wait below ends either way.
        var received = false
        runOnMainThread {
            data.observeForeverResult(true, false, {
                val l = it?.param
                if (l != null && l.isNotEmpty()) {
                    NimLogger.logDebug("p2pHistory, onSuccess accid = $id")
                    DebugLog.logDebug("p2pHistory","拉取云端消息成功,数量：${l.indices.toList().size}")
                    @Suppress("UNCHECKED_CAST") list.addAll(l as List<IMMessage>)
                }
                synchronized(list){
                    received = true
                    (list as Object).notify()
                }
            }, {
                DebugLog.logDebug("p2pHistory","拉取云端消息失败,code:${it?.code}")
                NimLogger.logDebug("p2pHistory, onFailed, id = $id code = ${it?.code}, message = ${it?.message}")
                synchronized(list){
                    received = true
                    (list as Object).notify()
                }
            })
        }
        synchronized(list){
            try {
                // The loop re-checks received after each wakeup; if wait throws, the method goes
                // on with whatever list holds at that point.
                while (!received) (list as Object).wait()
            } catch (ex: Throwable){
            }
        }

        val page = RspPageMeta()
        val wrapper = KtListWallWrapper<T>()
        wrapper.page = page
        if (list.isEmpty()) {
            wrapper.records = ArrayList()
            page.more = false
            return wrapper
        }

        // more is true whenever any raw message came back, even if none pass the filter.
        page.more = true
        val result = ArrayList<T>()
        list.forEach { message ->
            val m = factory.create(message)
            if (clazz.isInstance(m)) {
                @Suppress("UNCHECKED_CAST")
                m as T
                if (validMessage(m)) {
                    result.add(m)
                }
            }
        }
        wrapper.records = result

        return wrapper

    }

    /**
     * Same wait pattern as above, but it calls pullP2PMessageHistory with persist. tempTime is not
     * sent to the bridge; it is used only below to decide whether more pages remain.
     */
    private fun loadRemoteFromService(anchorMsg: IMMessage, periodInitTs: Long = -1,  initLimit: Int = 50,
                                      persist: Boolean): KtListWallWrapper<T> {
        val list = ArrayList<IMMessage>()
        var tempTime : Long = if (periodInitTs <= 0 || periodInitTs <= toTime) {
            toTime
        } else {
            periodInitTs
        }
        val data = context.provideNimBridge().pullP2PMessageHistory(anchorMsg, initLimit, persist, false)
        var received = false
        runOnMainThread {
            data.observeForeverResult(true, false, {
                val l = it?.param
                if (l != null && l.isNotEmpty()) {
                    NimLogger.logDebug("p2pHistory, onSuccess accid = $id")
                    DebugLog.logDebug("p2pHistory","拉取云端消息成功,数量：${l.indices.toList().size}")
                    @Suppress("UNCHECKED_CAST") list.addAll(l as List<IMMessage>)
                }
                synchronized(list){
                    received = true
                    (list as Object).notify()
                }
            }, {
                DebugLog.logDebug("p2pHistory","拉取云端消息失败,code:${it?.code}")
                NimLogger.logDebug("p2pHistory, onFailed, id = $id code = ${it?.code}")
                synchronized(list){
                    received = true
                    (list as Object).notify()
                }
            })
        }
        synchronized(list){
            try {
                while (!received) (list as Object).wait()
            } catch (ex: Throwable){
            }
        }

        val page = RspPageMeta()
        val wrapper = KtListWallWrapper<T>()
        wrapper.page = page
        if (list.isEmpty()) {
            wrapper.records = ArrayList()
            page.more = false
            return wrapper
        }

        // For example, with tempTime 1000 a page whose last message has time 900 ends paging,
        // while one ending at 1200 keeps more = true.
        page.more = true
        if (list.last().time < tempTime) { //最后一条拉取到的消息都比初始化时,说明已经没有更早的消息可拉取了.
            page.more = false
        }
        val result = ArrayList<T>()
        list.forEach { message ->
            val m = factory.create(message)
            if (clazz.isInstance(m)) {
                @Suppress("UNCHECKED_CAST")
                m as T
                if (validMessage(m)) {
                    result.add(m)
                }
            }
        }
        wrapper.records = result

        return wrapper
    }

    /**
     * Only tagged caches are removed; an empty tag leaves the shared cache untouched.
     */
    override fun clear(tag: String) {
        if (tag.isNotEmpty()) {
            cacheMap.remove(tag)
        }
    }

    /**
     * Reads a local page without changing any cache or invoking the callback.
     */
    override fun get(num: Int, anchor: IMMessage?): PageResult<T> {
        val wrapper = loadFromService(anchor ?: emptyMessage, num)
        return WallResponse(ApiResult.success(wrapper))
    }

    override fun getRaw(num: Int, anchor: IMMessage?): PageResult<IMMessage> {
        // The identity block keeps every raw message, with no clazz or validMessage filtering.
        val wrapper = loadFromService(anchor ?: emptyMessage, num) { it }
        return WallResponse(ApiResult.success(wrapper))
    }

    /**
     * Each call posts this page's messages to the callback on the main thread and appends them to
     * the shared cache.
     */
    override fun load(refresh: Boolean): PageResult<T> {
        if (refresh) {
            cache.clear()
        }
        val anchor = if (refresh) {
            emptyMessage
        } else {
            if (cache.isEmpty()) {
                emptyMessage
            } else {
                cache.last().raw
            }
        }

        val wrapper = loadFromService(anchor)
        if (!wrapper.isEmpty()) {
             // The page is copied before posting, so the callback iterates over this page's
             // messages.
             val messages = wrapper.toMutableList()
             runOnMainThread {
                 messages.forEach { message ->
                     callback(message)
                 }
             }
        }

        // The cache is appended even when the page is empty, which leaves the next anchor
        // unchanged.
        cache.addAll(wrapper)

        return WallResponse(ApiResult.success(wrapper))
    }

    override fun loadLocalAndRemote(refresh: Boolean): PageResult<T> {
        // Uses the shared cache (empty tag), no period start, the non-persist cloud path and the
        // smaller limits.
        return loadLocalAndRemote(refresh, -1, "", false, false)
    }

    /**
     * 从云端拉取消息
     * 拉取条数上限50
     * @param refresh false:加载历史最早一条之前的消息 true:从最早开始加载
     *  @return PageResult<T> 返回消息历史列表
     */
    override fun loadRemote(refresh: Boolean): PageResult<T> {
        if (refresh) {
            cache.clear()
        }
        val anchor = if (refresh) {
            emptyMessage
        } else {
            if (cache.isEmpty()) {
                emptyMessage
            } else {
                cache.last().raw
            }
        }
        // Uses the non-persist cloud path, bounded below by toTime, with a limit of 50.
        val wrapper = loadRemoteFromService(anchor, -1, 50)
        if (!wrapper.isEmpty()) {
            val messages = wrapper.toMutableList()
            runOnMainThread {
                messages.forEach { msg ->
                    callback(msg)
                }
            }
        }
        cache.addAll(wrapper)
        return WallResponse(ApiResult.success(wrapper))
    }

    private fun getCache(tag: String): ArrayList<T> {
        return if (tag.isEmpty()) {
            cache
        } else {
            cacheMap.getOrPut(tag) { ArrayList() }
        }
    }

    /**
     * 优先加载本地然后再拉取云端
     * @return PageResult<T> 返回消息历史列表
     */
    override fun loadLocalAndRemote(refresh: Boolean, periodInitTs: Long,  tag: String, persist: Boolean, isMaxLimit: Boolean): PageResult<T> {
        // Unlike load and loadRemote, this method never invokes the callback; it only fills the
        // chosen cache and returns the page.
        val cacheArray = getCache(tag)
        if (refresh) {
            cacheArray.clear()
        }

        val anchor = if (refresh) {
            emptyMessage
        } else {
            if (cacheArray.isEmpty()) {
                emptyMessage
            } else {
                cacheArray.last().raw
            }
        }
        // Page size: 100 when isMaxLimit, otherwise 20 on refresh and 50 when paging further back.
        val num = if (isMaxLimit) {
            100
        } else {
            if (refresh) {
                20
            } else {
                50
            }
        }
        val wrapper = loadFromService(anchor, num)
        wrapper.list.apply {
            // Messages with the anchor's serverId are removed from the page before it is counted
            // and cached.
            this.removeAll { it.raw.serverId.equals(anchor.serverId) }
        }
        // For example, with num 50 and 30 local messages, the cloud is asked for 20 more, or for
        // 100 when isMaxLimit. The cloud anchor is the last cached message after this local page
        // has been added.
        if (wrapper.list.size < num) { //本地不够条数,则从云端全拉
            cacheArray.addAll(wrapper)
            val id: IMMessage = if (cacheArray.isNotEmpty()) {
                cacheArray.last().raw
            } else {
                emptyMessage
            }
            var ilimit = num - wrapper.list.size
            if (isMaxLimit) {
                ilimit = 100  //最大一次性拉取条数 100
            }
            var remoteWrapper: KtListWallWrapper<T>
            if (persist) {
                remoteWrapper = loadRemoteFromService(id, periodInitTs, ilimit, true)
            } else {
                remoteWrapper = loadRemoteFromService(id, periodInitTs, ilimit)
            }
            remoteWrapper.list.apply {
                // The cloud page is filtered against its own anchor in the same way, so an
                // overlapping message is not returned twice.
                this.removeAll { it.raw.serverId.equals(id.serverId) }
            }
            // Local messages come first, then cloud messages, and only the cloud part is appended
            // to the cache here.
            val result = ArrayList<T>().apply {
                addAll(wrapper.list)
                addAll(remoteWrapper.list)
            }
            cacheArray.addAll(remoteWrapper)
            val page = RspPageMeta()
            // Whether more pages remain depends only on the cloud part; an empty cloud page ends
            // paging even when local messages were returned.
            page.more = !remoteWrapper.list.isEmpty()
            val resultWapper = KtListWallWrapper<T>()
            resultWapper.page = page
            resultWapper.records = result
            return WallResponse(ApiResult.success(resultWapper))
        } else {
            // A full local page always reports more pages and skips the cloud.
            wrapper.page.more = true
            cacheArray.addAll(wrapper)
        }
        return WallResponse(ApiResult.success(wrapper))
    }

}

/*
 * Keeps the one-to-one chat contact list on top of P2pContactListV2, configured with the
 * factories, filler, intimacy limits and cache directory. Init registers actors with commander,
 * hooks IM notifications and login events, and turns each event into a Command2 that commander
 * routes by class to its actor. Paged reads run querySession over the session map, cut a page by
 * intimacy or displayTime, and return the boundary value as the string cursor for the next call.
 */
package com.netease.cheers.message.impl.session2

import app.im.command.ModifyCpTopCommand
import app.im.command.ModifyIntimacyCommand
import app.im.command.ClearSessionUnreadCountCommand
import app.im.command.ReceiveMessageCommand

import app.login4.LoginManager

import app.listing.PagedResponse

import app.media.ContactIntimacyConfig

import app.paging.PageResult

import app.storage.CacheManager

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.p2p.IntimacyMsg
import com.netease.cheers.message.impl.session.cp.CpTopMessage
import com.netease.cheers.message.impl.session2.actor.BannerActor
import com.netease.cheers.message.impl.session2.actor.ClearSessionUnreadCountActor
import com.netease.cheers.message.impl.session2.actor.CpActor
import com.netease.cheers.message.impl.session2.actor.IntimacyActor
import com.netease.cheers.message.impl.session2.actor.ReceiveMessageActor
import com.netease.cheers.message.impl.session2.actor.SimpleDebounceBuilder
import com.netease.cheers.message.impl.session2.actor.TopBarActor
import com.netease.cheers.message.impl.session2.meta.ContactExtend
import com.netease.cheers.message.impl.session2.meta.ContactFiller
import com.netease.cheers.message.impl.session2.meta.LorbeRenFactory
import com.netease.cheers.message.impl.session2.meta.NimFactory
import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.cheers.message.MessageFlowManager
import com.netease.cloudmusic.common.framework2.meta.KtListWrapper
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.im.IIMService
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.im.contact.list.ContactListConfig
import com.netease.live.im.contact.v2.actor.AddMessageCommand
import com.netease.live.im.contact.v2.actor.CacheWriterActor
import com.netease.live.im.contact.v2.actor.Command2
import com.netease.live.im.contact.v2.actor.FullUpdateCommand
import com.netease.live.im.contact.v2.actor.TouchSessionCommand
import com.netease.live.im.contact.v2.list.P2pContactListV2
import com.netease.live.im.session.MessageSource
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import app.ServiceLocator
import event.LoginEventSource
import kotlin.math.min

class SessionManager3(pagedLoader: SingleChatContactList) : P2pContactListV2<
        SingleMessage, ContactExtend, SingleChatSession, SingleSessionViewMeta>(
    ContactListConfig(
        NimFactory(), LorbeRenFactory(),
        ContactFiller(),
        ContactIntimacyConfig.contactLimit,
        ContactIntimacyConfig.middleLimit,
        CacheManager.getDirPath("Cache"), null, true
    ),
    pagedLoader
), ISessionManager {

    private val loginEvent =
        ServiceLocator.getService(IEventCenter::class.java).of(LoginEventSource::class.java)

    /**
     * Orders by intimacy, highest first, by comparing negated values; equal intimacy falls back to
     * the sessions' own compareTo. Example: intimacies 50 and 30 compare as -50 against -30, so
     * the 50 session sorts first. A null on either side counts as equal.
     */
    private val intiComparator = Comparator<SingleChatSession?> { session, session2 ->
        if (session == null || session2 == null) {
            0
        } else {
            if (session.getIntimacy() == session2.getIntimacy()) {
                session.compareTo(session2)
            } else {
                (-session.getIntimacy()).compareTo(-session2.getIntimacy())
            }
        }
    }
    private val bizCallback = ImTransObjCallback()
    /**
     * Per-session view metadata keyed by id. Every read and write locks on the map itself because
     * HashMap is not thread-safe. A stored null and a missing id both read back as null.
     */
    private val extendMap = hashMapOf<String, SingleSessionViewMeta?>()

    /**
     * These actors are built in declaration order before init runs. builder takes cacheWriter and
     * banner takes builder, so each must stay declared after what it uses.
     */
    private val intimacy = IntimacyActor(this, scope, merger)
    private val cpActor = CpActor(this, scope, merger)
    private val clearSessionUnreadCountActor = ClearSessionUnreadCountActor(this, scope, merger)
    private val messageActor = ReceiveMessageActor(this, scope, raw)
    private val topBarActor = TopBarActor(this, scope)
    private val cacheWriter = CacheWriterActor<SingleMessage, ContactExtend, SingleChatSession>(this, scope)
    private val builder = SimpleDebounceBuilder(this, scope, cacheWriter)

    private val banner = BannerActor(this, scope, builder)

    /**
     * Each command class here is registered with exactly one actor, so a launched command reaches
     * intimacy, cpActor, clearSessionUnreadCountActor, messageActor or banner by its type.
     */
    init {
        commander.register(intimacy, ModifyIntimacyCommand::class.java)
        commander.register(cpActor, ModifyCpTopCommand::class.java)
        commander.register(clearSessionUnreadCountActor, ClearSessionUnreadCountCommand::class.java)
        commander.register(messageActor, ReceiveMessageCommand::class.java)
        commander.register(banner, FullUpdateCommand::class.java)
        // messageActor keeps its own routing table, separate from commander's.
        messageActor.register(message, AddMessageCommand::class.java)
        messageActor.register(merger, ReceiveMessageCommand::class.java)
        merger.append(topBarActor)
        merger.append(builder)
        // Adding this callback lets MessageAbility.init run again whenever the IM service delivers
        // a qualifying object.
        sessionService.addGlobalCallback(bizCallback)
        sessionService.addImpressor(
            SessionTypeEnum.P2P,
            "",
            BackgroundSessionListener())

        // 亲密度变更通知
        sessionService.ntf.observeMessage(4303).observeForever {
            // Messages of any other type on this channel are ignored.
            if (it is IntimacyMsg) {
                commander.launchCommand(ModifyIntimacyCommand(it))
            }
        }
        // CP 置顶通知，只处理当前登录用户的
        sessionService.ntf.observeMessage(4312).observeForever {
            if (it is CpTopMessage) {
                val loginUserId = LoginManager.getUserId()
                val userId = it.userId
                if (userId == loginUserId) {
                    commander.launchCommand(ModifyCpTopCommand(it))
                }
            }
        }
        //退出
        loginEvent.logout().observeNoStickyForever {
            // Logout passes its event payload as is, while login below passes only the user id,
            // which is null when the event carries none.
            starter.onAccountLogin(false, it)
        }
        //登录
        loginEvent.login().observeNoStickyForever {
            starter.onAccountLogin(true, it?.userId)
        }
        loginEvent.login().observeStickyForever {
            // Every login event this observer receives enables the flow and binds both services.
            // The logout observer below disables the flow and unbinds IIMService.
            MessageFlowManager.enable()
            ServiceLocator.getService(IIMService::class.java).bindService(2)
            // The contact list hears the IM client's init, database and login events through the
            // session service, so it is bound with the login too, not only at a logged-in launch.
            sessionService.bindService(2)
        }
        //退出
        loginEvent.logout().observeStickyForever {
            MessageFlowManager.disable()
            ServiceLocator.getService(IIMService::class.java).unbindService()
        }
    }

    /**
     * Orders only by the sessions' own compareTo, with null on either side counting as equal. Both
     * fold-contact reads use it.
     */
    private val notReplyComparator = Comparator<SingleChatSession?> { session, session2 ->
        if (session == null || session2 == null) {
            0
        } else {
            session.compareTo(session2)
        }
    }

    /**
     * Returns every cached session at or above the cursor intimacy, highest first, in one unpaged
     * list. An empty cursor starts at ContactIntimacyConfig.limit, and a non-numeric cursor throws
     * NumberFormatException from toInt.
     */
    override suspend fun getContactByIntimacy(cursor: String): List<SingleSessionViewMeta> {
        val intimacy = if (cursor.isEmpty()) ContactIntimacyConfig.limit else cursor.toInt()
        return querySession { sessions ->
            sessions.values.filter { it.getIntimacy() >= intimacy }
                .sortedWith(intiComparator)
                .map { SingleSessionViewMeta(it) }
        }
    }

    override fun getExtend(id: String): SingleSessionViewMeta? {
        synchronized(extendMap) {
            return extendMap[id]
        }
    }

    override fun onRefreshExtend() {
    }

    /**
     * Unpaged counterpart of loadFoldContacts. It keeps sessions with displayTime at or after the
     * cursor that pagedLoader accepts, and lets pagedLoader build each view. An empty cursor
     * becomes 0.
     */
    override suspend fun getFoldContacts(cursor: String): List<SingleSessionViewMeta> {
        val displayTime = cursor.ifEmpty { "0" }.toLong()
        return querySession { sessions ->
            sessions.values.filter {
                it.displayTime >= displayTime && pagedLoader.accept(it, false)
            }
                .sortedWith(notReplyComparator)
                .map { pagedLoader.transform(it) }
        }
    }

    override fun launchCommand(common: Command2) {
        commander.launchCommand(common)
    }

    /**
     * Pages sessions from the highest intimacy down. The cursor is an exclusive upper bound (empty
     * means Int.MAX_VALUE), and ContactIntimacyConfig.limit is the inclusive lower bound. A page
     * is the first size sessions plus any later ones that tie with the last of them, so ties are
     * never split across pages. Example: with size 2 and intimacies 90, 80, 80, 70, the size-th
     * value is 80, the page holds 90, 80, 80, the cursor becomes 80, and the next call finds only
     * 70.
     */
    override suspend fun loadContactByIntimacy(
        cursor: String,
        size: Int
    ): PageResult<SingleSessionViewMeta> {
        val intimacy = cursor.ifEmpty { Int.MAX_VALUE.toString() }.toInt()
        val list = ArrayList<SingleSessionViewMeta>()
        val wrapper = KtListWrapper<SingleSessionViewMeta>()
        wrapper.itemList = list
        val cacheSessions = querySession { sessions ->
            // 使用 filter 保留在指定满足范围的好友，再使用 sortedWith 排序
            sessions.values.filter { session ->
                    session.getIntimacy() < intimacy && session.getIntimacy() >= ContactIntimacyConfig.limit
                }
                .sortedWith(intiComparator)
        }
        // Nothing lies below the cursor, so this returns an empty final page with an empty cursor.
        if (cacheSessions.isEmpty()) {
            wrapper.hasMore = false
            wrapper.cursor = ""
            return PagedResponse<SingleSessionViewMeta>(ApiResult.success(wrapper))
        } else {

            // 返回页面需要的好友数量
            val returnedCursor = cacheSessions.subList(
                0,
                min(size, cacheSessions.size)
            ).last().getIntimacy()

            // 收集返回的 session 数据，其中 >= returnedCursor 的部分为页面需要的数据
            // < returnedCursor 即下一面需要查询的访问
            val returnedSessions = cacheSessions.filter {
                it.getIntimacy() >= returnedCursor
            }

            // 将返回页面的 list 进行精准查询
            val nimSessions = returnedSessions.mapNotNull {
                // IDENTITY leaves each session unchanged, so only what modifySession returns for
                // the id matters. A null result drops that session, so a page can hold fewer items
                // than returnedSessions.
                modifySession(it.id, IntimacyIdentityModifier.IDENTITY)
            }

            // 对session进行过滤
            val sessions = nimSessions.filter {
                // The limit and the order are checked again on the returned sessions rather than
                // taken from the cached snapshot.
                it.getIntimacy() >= ContactIntimacyConfig.limit
            }
                .sortedWith(intiComparator)
                .map { SingleSessionViewMeta(it) }

            list.addAll(sessions)

            // nextCursor，大于这个值会返回页面需要的数据,小于这个 nextCursor 的值会返回下一面的数量
            val nextCursor = returnedSessions.last().getIntimacy()
            // returnedSessions keeps the highest-first order and ends with the ties of
            // returnedCursor, so nextCursor equals returnedCursor. The next call's strict
            // below-cursor filter skips this whole page, and HasMoreIntimacyContactsPredicate
            // tests that same range.
            wrapper.cursor = nextCursor.toString()

            // 判断 nextCursor 当下的好友数据中是否存在下一页可以加载的数据。
            // 如果当下有可以加载的数据，表明还有更多的数据则标记 hasMore 即可为 true
            wrapper.hasMore = querySession(HasMoreIntimacyContactsPredicate(nextCursor))
        }
        // Only the non-empty path passes hasMore to setLoaded; the empty path above returns
        // without calling it.
        return PagedResponse<SingleSessionViewMeta>(ApiResult.success(wrapper)).apply {
            setLoaded(wrapper.hasMore)
        }
    }

    /**
     * Pages fold contacts the same way as loadContactByIntimacy, with displayTime as the key. The
     * cursor is an exclusive upper bound (empty means Long.MAX_VALUE), and only sessions that
     * pagedLoader.accept(it, false) admits are kept. Order comes from notReplyComparator. A page
     * takes the first size sessions, then every session whose displayTime is at least that of the
     * size-th one.
     */
    override suspend fun loadFoldContacts(
        cursor: String,
        size: Int
    ): PageResult<SingleSessionViewMeta> {
        val displayTime = cursor.ifEmpty { Long.MAX_VALUE.toString() }.toLong()
        val list = ArrayList<SingleSessionViewMeta>()
        val wrapper = KtListWrapper<SingleSessionViewMeta>()
        wrapper.itemList = list
        val cacheSessions = querySession { sessions ->
            sessions.values.filter {
                it.displayTime < displayTime && pagedLoader.accept(it, false)
            }
                .sortedWith(notReplyComparator)
        }
        if (cacheSessions.isEmpty()) {

            wrapper.hasMore = false
            wrapper.cursor = ""
            return PagedResponse<SingleSessionViewMeta>(ApiResult.success(wrapper))
        } else {
            val returnedCursor = cacheSessions.subList(
                0,
                min(size, cacheSessions.size)
            ).last().displayTime

            // This filter scans all of cacheSessions, so it picks up every session with
            // displayTime at or above returnedCursor wherever the comparator placed it.
            val returnedSessions = cacheSessions.filter {
                it.displayTime >= returnedCursor
            }


            val nimSessions = returnedSessions.mapNotNull {
                modifySession(it.id, FoldIdentityModifier.IDENTITY)
            }
            // pagedLoader is asked again about each session modifySession returned, so one it
            // rejects now is left out even though it passed the cached filter.
            val acceptSessions = nimSessions.filter {
                pagedLoader.accept(it, false)
            }
                .sortedWith(notReplyComparator)
                .map {
                    pagedLoader.transform(it)
                }
            list.addAll(acceptSessions)

            // nextCursor
            val nextCursor = returnedSessions.last().displayTime
            // The next call takes sessions with displayTime strictly below this value.
            // HasMoreFoldContactsPredicate looks for any accepted one, so hasMore is true exactly
            // when that call would find a session in the current cache.
            wrapper.cursor = nextCursor.toString()
            wrapper.hasMore = querySession(HasMoreFoldContactsPredicate(nextCursor, this))
        }
        return PagedResponse<SingleSessionViewMeta>(ApiResult.success(wrapper)).apply {
            setLoaded(wrapper.hasMore)

        }
    }

    override fun onRefresh() {
        // Init registered banner for FullUpdateCommand, so banner receives this update, with both
        // the constructor argument and flag set to true.
        commander.launchCommand(FullUpdateCommand(true).apply { flag = true })
    }

    override fun putExtend(id: String, input: SingleSessionViewMeta?) {
        synchronized(extendMap) {
            extendMap.put(id, input)
        }
    }

    override fun touchSession(type: SessionTypeEnum, id: String) {
        // An empty id is ignored and launches nothing.
        if (id.isNotEmpty()) {
            commander.launchCommand(TouchSessionCommand(id, type))
        }
    }

    override fun onReceiveMessage(
        type: SessionTypeEnum,
        id: String,
        message: SingleMessage,
        from: MessageSource
    ) {
        // The command's second argument is true for a system-sourced message or one whose
        // isReceivedMsg() is false. The type and id parameters are not used.
        commander.launchCommand(
            ReceiveMessageCommand(
                message,
                from.isFromSystem || !message.isReceivedMsg()
            )
        )
    }
}

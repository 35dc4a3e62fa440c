/*
 * Fans incoming messages out to listeners registered by session type and id. The dispatcher is
 * itself a listener, so a message source can feed it. Listeners are stored in concurrent maps of
 * copy-on-write lists, so registration and removal can run alongside dispatch. Each message
 * reaches the exact-id and broadcast-id listeners of its own type, then those of the None type.
 */
package message.impression

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.session.MessageSource
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 消息监听分发器
 */
class ImpressionDispatcher : ImpressionListener {

    /**
     * 最外层按照 [SessionTypeEnum] 划分监听层级
     * 其次按照 id 细化监听层级
     * 最内层则为 [ImpressionListener]
     *
     * e.g.
     * ┌——─┬——────────────────┐
     * │ P2P   │ 甲：[ Listener, Listener ]     │
     * ├——─┼──────────────────┤
     * │       │ 乙：[ Listener, Listener ]     │
     * ├——─┴──────────────────┤
     * │[SessionTypeEnum.P2P]     │
     * ├——─┬──────────────────┤
     * │ Team │ 1：[ Listener, Listener ]       │
     * ├——─┼──────────────────┤
     * │       │ 2：[ Listener, Listener ]       │
     * ├——─┼──────────────────┤
     * │       │ ...                                           │
     * ├——─┼──────────────────┤
     * │       │ n：[ Listener, Listener ]       │
     * ├——─┼──────────────────┤
     * │       │ ""：[ Listener, Listener ...]  │
     * ├——─┴──────────────────┤
     * │[SessionTypeEnum.Team]    │
     * ├——─┴──────────────────┤
     * │*******ImpressionDispatcher************│
     * └──────────────────────┘
     *
     */
    private val listenersByType =
        ConcurrentHashMap<SessionTypeEnum, ConcurrentHashMap<String, CopyOnWriteArrayList<ImpressionListener>>>()

    /**
     * Example: type P2P with id 42 reaches P2P[42], P2P[""], None[42] and None[""], in that order.
     * With id "" the broadcast list is notified once per type.
     */
    override fun onMessage(
        type: SessionTypeEnum,
        id: String,
        message: AbsMessage,
        from: MessageSource
    ) {


        /*
         * 派发流程分为两步: 1.通知精确请求 2.通知广播请求
         * 精确请求为分发给指定 [id]，广播则为 id=""
         */
        fun notifyListeners(
            map: ConcurrentHashMap<String, CopyOnWriteArrayList<ImpressionListener>>
        ) {
            /*
             * 派发消息给指定的接收方
             */
            map[id]?.forEach {
                // Iteration runs over a snapshot of the list, so a listener added or removed
                // during dispatch does not change this pass.
                it.onMessage(type, id, message, from)
            }

            /*
             * 若会话ID不为广播ID，则还需要向广播ID发送消息
             * 让关注所有ID的注册者也收到消息
             */
            if (id != "") {
                map[""]?.forEach {
                    it.onMessage(type, id, message, from)
                }
            }
        }


        /*
         * 通知精准的注册方
         * 如，type=[SessionTypeEnum.P2P] id=甲 实际上通知的是甲的注册者，
         * 乙 的注册者不在此次分派范围内
         */
        val messagesByType = listenersByType[type]
        messagesByType?.let {
            notifyListeners(it)
        }

        /*
         * 所有的消息还需要派发一次给 [SessionTypeEnum.None] 注册者
         */
        val messagesByNoneType =
            synchronized(listenersByType) { //push event ,need sync
                listenersByType[SessionTypeEnum.None]
            }
        messagesByNoneType?.let {
            notifyListeners(it)
        }
    }

    /**
     * Missing type and id levels are created on demand. The list keeps duplicates, so adding the
     * same listener twice makes it receive each message twice.
     */
    fun addListener(type: SessionTypeEnum, id: String, impressor: ImpressionListener) {

        val messagesByType = listenersByType[type]
            ?: ConcurrentHashMap<String, CopyOnWriteArrayList<ImpressionListener>>().apply {
                listenersByType[type] = this
            }

        val messagesById = messagesByType[id]
            ?: CopyOnWriteArrayList<ImpressionListener>().apply {
                messagesByType[id] = this
            }

        messagesById.add(impressor)
    }

    /**
     * Removes one occurrence and drops the id entry once its list is empty. The type level is kept
     * even when it has no ids left.
     */
    fun removeListener(type: SessionTypeEnum, id: String, impressor: ImpressionListener) {
        listenersByType[type]?.let {
            val messagesById = it[id]
            messagesById?.remove(impressor)
            if (messagesById != null && messagesById.isEmpty()) {
                it.remove(id)
            }
        }
    }

}

package com.netease.cheers.message.impl.session2.meta

import app.util4.DateUtils
import com.netease.cheers.user.i.meta.ContactInfo
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.common.framework.AbsModel

/**
 * What one row of the session list shows. Built from a SingleChatSession as a snapshot, so later
 * changes to the session need a new meta.
 */
open class SingleSessionViewMeta(val id: String, val userInfo: Profile) : AbsModel() {

    /**
     * Profile and relation info of the contact; null while the session has no extend info.
     */
    var contactInfo: ContactInfo? = null

    /**
     * Summary line of the session.
     */
    var showContent: CharSequence = ""

    var unreadCount: Int = 0

    /**
     * unreadCount as the row's badge text; more than 99 shows as "99+".
     */
    val showUnreadCount: String
        get() = if (unreadCount > 99) "99+" else unreadCount.toString()

    /**
     * Display time of the session; it is also the paging cursor of the list.
     */
    var lastUpdateTime: Long = 0L

    /**
     * lastUpdateTime as relative text.
     */
    var showTime: String = ""

    var top: Boolean = false

    var online: Boolean = false

    /**
     * Without extend info the profile carries only the account id.
     */
    constructor(session: SingleChatSession) : this(
        session.id,
        session.extend?.userInfo ?: Profile(imAccId = session.id)
    ) {
        val extend = session.extend
        if (extend != null) {
            contactInfo = ContactInfo(extend.userInfo, extend.bizExtInfo).also {
                it.lastOnlineTime = extend.lastOnlineTime
                it.lastOfflineTime = extend.lastOfflineTime
            }
            online = extend.online
        }
        showContent = session.contentText
        unreadCount = session.basic.unreadCount
        lastUpdateTime = session.displayTime
        showTime = DateUtils.formatRelativeTime(lastUpdateTime)
        top = session.basic.top
    }

    override fun areItemsTheSame(o: Any?): Boolean {
        return o is SingleSessionViewMeta && o.javaClass == javaClass && o.id == id
    }

    /**
     * Equal when everything the row shows is equal.
     */
    override fun areContentsTheSame(compareTo: Any?): Boolean {
        if (compareTo !is SingleSessionViewMeta) {
            return false
        }
        return compareTo.id == id &&
                compareTo.userInfo == userInfo &&
                compareTo.contactInfo == contactInfo &&
                compareTo.showContent.toString() == showContent.toString() &&
                compareTo.unreadCount == unreadCount &&
                compareTo.lastUpdateTime == lastUpdateTime &&
                compareTo.showTime == showTime &&
                compareTo.top == top &&
                compareTo.online == online
    }
}

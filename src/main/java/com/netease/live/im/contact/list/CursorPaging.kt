package com.netease.live.im.contact.list

import app.paging.PageResult
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo

/**
 * Pages over a contact list by display time. The cursor is the display time of the last row
 * returned; an empty cursor starts from the top.
 */
interface CursorPaging<M : AbsMessage, E : ExtendInfo, C : ContactInfo<M, E>, V> {

    /**
     * Every accepted session shown at or after the cursor's time, as rows.
     */
    suspend fun getContactByCursor(cursor: String): List<V>

    /**
     * The next page of about size rows older than the cursor.
     */
    suspend fun loadContactByCursor(cursor: String, size: Int): PageResult<V>
}

/*
 * Declares contact loading. observeContacts streams paged results keyed by the request list, and
 * queryContacts fetches one such result using a maxAge and a LorbeRenConverter. loadNextPage and
 * loadPrevPage page in either direction with a ContactConverter and a limit, and each of their
 * results is keyed by a String. loadBasicInfo returns a String-keyed map of BasicInfo.
 */
package com.netease.live.im.manager

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import com.netease.live.im.contact.LorbeRen
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.meta.BasicInfo
import im.session.RecentMessages

interface ContactLoader {

    fun observeContacts(
        list: List<QueryRequest>,
        queryMessage: Boolean
    ): LiveData<PageResult2<List<QueryRequest>, List<LorbeRen>>>

    suspend fun <T> queryContacts(
        list: List<QueryRequest>,
        queryMessage: Boolean,
        maxAge: Long,
        converter: LorbeRenConverter<T>
    ): PageResult2<List<QueryRequest>, List<T>>

    suspend fun <T> loadNextPage(
        converter: ContactConverter<T>,
        limit: Int
    ): PageResult2<String, List<T>>

    suspend fun <T> loadPrevPage(
        converter: ContactConverter<T>,
        limit: Int
    ): PageResult2<String, List<T>>

    suspend fun loadBasicInfo(): PageResult2<String, Map<String, BasicInfo>>

    fun createLoader(request: QueryRequest): RecentMessages?
}

/*
 * Contract for loading drafts in batches as a page result, querying one draft, saving and removing
 * drafts, and start and close calls.
 */
package com.netease.live.im.contact.list.draft

import app.paging.PageResult2

import com.netease.cloudmusic.INoProguard
import com.netease.live.im.contact.QueryRequest

interface IDraftLoader:INoProguard {
    /**
     * 为系列[QueryRequest]执行查询草稿操作
     */
    suspend fun load(requests: List<QueryRequest>): PageResult2<List<QueryRequest>, List<Draft>>


    suspend fun query(request: QueryRequest): Draft

    /**
     * save and remove are not suspend functions, unlike load and query.
     */
    fun save(input: Draft)

    fun remove(request: QueryRequest)

    fun start()

    fun close()
}

/*
 * Contract for per-session external content of meta type R: look it up by session id, save it with
 * an optional profile, remove it by session id, and batch-load it from query requests in a
 * suspending call.
 */
package com.netease.cheers.message.impl.external

import app.paging.PageResult2
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.INoProguard
import com.netease.live.im.contact.QueryRequest

interface ExternalContentLoader<R : ExternalMeta> : INoProguard {

    fun queryExternalContent(sessionId: String): R?

    fun saveExternalContent(content: R, userBase: Profile?)

    fun removeExternalContent(sessionId: String)

    suspend fun loadSync(request: List<QueryRequest>): PageResult2<List<QueryRequest>, List<R>>

}

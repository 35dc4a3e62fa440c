package com.netease.live.im.contact.list

import app.im.filter.ContactListFilter
import app.listing.PagedResponse
import app.paging.PageResult
import com.netease.cloudmusic.common.framework2.meta.KtListWrapper
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import kotlin.math.min

/**
 * The paged view of a contact list: which sessions it shows (filters) and how a session becomes a
 * row. It reads the sessions of the host set through setHost, in natural session order, and pages
 * them by display time.
 */
abstract class AbstractContactList<M : AbsMessage, E : ExtendInfo, C : ContactInfo<M, E>, V> :
    CursorPaging<M, E, C, V> {

    @Volatile
    private var host: IContactList<M, E, C>? = null

    private val primaryFilters by lazy { buildPrimaryFilters() }

    private val secondaryFilters by lazy { buildSecondaryFilters() }

    fun setHost(host: IContactList<M, E, C>) {
        this.host = host
    }

    protected fun requireHost(): IContactList<M, E, C> {
        return host ?: throw IllegalStateException("setHost was not called")
    }

    /**
     * Filters every shown session must pass.
     */
    abstract fun buildPrimaryFilters(): List<ContactListFilter<M, E, C>>

    /**
     * Further filters of this view, applied after the primary ones.
     */
    abstract fun buildSecondaryFilters(): List<ContactListFilter<M, E, C>>

    abstract fun toViewMeta(input: C): V

    /**
     * Whether the session is shown: the config filter first, then the primary and secondary
     * filters. Every filter of a list runs only while the ones before it accepted.
     */
    fun accept(session: C, fromPaging: Boolean): Boolean {
        val host = requireHost()
        val now = System.currentTimeMillis()
        val configFilter = host.config.filter
        if (configFilter != null && !configFilter.accept(host, session, fromPaging, now)) {
            return false
        }
        for (filter in primaryFilters) {
            if (!filter.accept(host, session, fromPaging, now)) {
                return false
            }
        }
        for (filter in secondaryFilters) {
            if (!filter.accept(host, session, fromPaging, now)) {
                return false
            }
        }
        return true
    }

    fun transform(session: C): V = toViewMeta(session)

    /**
     * Every accepted session whose display time is at or after the cursor; an empty cursor gives
     * all of them.
     */
    override suspend fun getContactByCursor(cursor: String): List<V> {
        val displayTime = cursor.ifEmpty { "0" }.toLong()
        return requireHost().querySession { sessions ->
            sessions.values.filter {
                it.displayTime >= displayTime && accept(it, false)
            }
                .sortedWith { a, b -> a.compareTo(b) }
                .map { transform(it) }
        }
    }

    /**
     * Accepted sessions older than the cursor (empty means no bound), newest first. The page holds
     * the first size of them plus every other one shown at the same time as the last, so the next
     * cursor never splits sessions of equal time; a page can therefore be longer than size.
     */
    override suspend fun loadContactByCursor(cursor: String, size: Int): PageResult<V> {
        val displayTime = cursor.ifEmpty { Long.MAX_VALUE.toString() }.toLong()
        val host = requireHost()
        val list = ArrayList<V>()
        val wrapper = KtListWrapper<V>()
        wrapper.itemList = list
        val sessions = host.querySession { map ->
            map.values.filter {
                it.displayTime < displayTime && accept(it, true)
            }.sortedWith { a, b -> a.compareTo(b) }
        }
        if (sessions.isEmpty()) {
            wrapper.hasMore = false
            wrapper.cursor = ""
            return PagedResponse(ApiResult.success(wrapper))
        }
        val boundary = sessions.subList(0, min(size, sessions.size)).last().displayTime
        val page = sessions.filter { it.displayTime >= boundary }
        host.querySession {
            page.forEach { list.add(transform(it)) }
        }
        val nextCursor = page.minOf { it.displayTime }
        wrapper.cursor = nextCursor.toString()
        wrapper.hasMore = sessions.any { it.displayTime < nextCursor }
        return PagedResponse(ApiResult.success(wrapper)).apply {
            setLoaded(wrapper.hasMore)
        }
    }
}

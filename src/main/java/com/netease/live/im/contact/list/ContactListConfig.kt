package com.netease.live.im.contact.list

import app.im.filter.ContactListFilter
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.v2.actor.ContactCache
import contactfactory.AutoLogConfig
import contactfactory.ContactLoadFactory
import filler.PatchFiller

/**
 * What a contact list is built from: the factories for SDK contacts and for queried contacts, the
 * filler that keeps session data on the recent contacts, the size limits and the directory of the
 * disk cache.
 *
 * @param contactLimit most sessions the list keeps
 * @param middleLimit most contacts asked from the server in one query
 * @param filter filter applied to every session before the list's own ones, or null
 * @param cacheEnabled whether the list is written to and restored from the disk cache
 */
class ContactListConfig<M : AbsMessage, E : ExtendInfo, C : ContactInfo<M, E>>(
    val nimFactory: AutoLogConfig<M, E, C>,
    val factory: ContactLoadFactory<M, E, C>,
    private val filler: PatchFiller<M, E, C>,
    val contactLimit: Int,
    val middleLimit: Int,
    private val cacheDir: String,
    val filter: ContactListFilter<M, E, C>?,
    val cacheEnabled: Boolean
) {

    /**
     * The config in use, for callers that hold it through the list.
     */
    fun current(): ContactListConfig<M, E, C> = this

    fun cacheDir(): String = cacheDir

    fun getCacheDir(): String = cacheDir

    fun messageFiller(): PatchFiller<M, E, C> = filler

    /**
     * The filler typed for the caller's parameters; they must be the list's own.
     */
    @Suppress("UNCHECKED_CAST")
    fun <M2 : AbsMessage, E2 : ExtendInfo, C2 : ContactInfo<M2, E2>> patchFiller(): PatchFiller<M2, E2, C2> {
        return filler as PatchFiller<M2, E2, C2>
    }

    /**
     * Rebuilds sessions from the disk cache through the filler.
     */
    fun cacheConverter(): CacheConverter<C> = CacheConverter { filler.createSession(it) }

    fun interface CacheConverter<C> {
        fun fromCache(cache: ContactCache): C
    }
}

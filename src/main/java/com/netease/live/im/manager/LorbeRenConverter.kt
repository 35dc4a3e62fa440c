package com.netease.live.im.manager

import com.netease.live.im.contact.LorbeRen

/**
 * Maps a LorbeRen to the caller's item type in queryContacts.
 */
fun interface LorbeRenConverter<out T> {
    fun convert(input: LorbeRen): T
}

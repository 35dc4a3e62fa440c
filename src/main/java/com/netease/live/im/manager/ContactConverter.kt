/*
 * Maps a Contact to the caller's item type when paging contacts.
 */
package com.netease.live.im.manager

import com.netease.live.im.contact.Contact

fun interface ContactConverter<out T> {
    fun convert(input: Contact): T
}

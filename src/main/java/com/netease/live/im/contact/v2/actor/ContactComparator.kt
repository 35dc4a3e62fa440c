package com.netease.live.im.contact.v2.actor

import com.netease.live.im.contact.list.meta.ContactInfo

/**
 * Natural session order: top sessions first, then the most recent.
 */
class ContactComparator : Comparator<ContactInfo<*, *>> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: ContactInfo<*, *>, o2: ContactInfo<*, *>): Int {
        return (o1 as ContactInfo<Nothing, Nothing>).compareTo(o2 as ContactInfo<Nothing, Nothing>)
    }
}

/**
 * The same order, for the last-message loader, which fills the sessions shown first before the
 * rest.
 */
typealias ContactInfoComparator = ContactComparator

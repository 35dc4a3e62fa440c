/*
 * Passes input through unchanged for both converter kinds, so contact queries and page loads can
 * return the raw items.
 */
package com.netease.live.im.manager

import com.netease.live.im.contact.Contact
import com.netease.live.im.contact.LorbeRen

object ContactIdentityConverter :
    LorbeRenConverter<LorbeRen>,
    ContactConverter<Contact> {
    override fun convert(input: LorbeRen): LorbeRen {
        return input
    }

    override fun convert(input: Contact): Contact {
        return input
    }
}

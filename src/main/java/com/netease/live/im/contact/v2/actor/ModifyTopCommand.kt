/*
 * Command for a session's top state; toString logs the session's isDirty as top, and dispatch adds
 * no ids.
 */
package com.netease.live.im.contact.v2.actor

import im.session2.ChatSession2

class ModifyTopCommand(val property: ChatSession2) : Command2 {
    val sessionId: String
        get() = property.key

    override fun toString(): String {
        return "ModifyTopCommand(id=${property.key}, top=${property.isDirty})[${hashCode()}]"
    }
}

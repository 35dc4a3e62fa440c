/*
 * Command wrapping a DeleteMessageEvent; toString logs the event's content and message uuid, and
 * dispatch adds no ids.
 */
package com.netease.live.im.contact.v2.actor

import app.session3.DeleteMessageEvent

class DeleteMessageCommand(val payload: DeleteMessageEvent) : Command2 {
    override fun toString(): String {
        return "DeleteMessageCommand(id=${payload.content}, uuid=${payload.msgUuid})[${hashCode()}]"
    }
}

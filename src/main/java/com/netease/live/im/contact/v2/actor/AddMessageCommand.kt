/*
 * Command carrying one message and a show flag; dispatch adds no session ids to the pack.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.cloudmusic.im.AbsMessage

class AddMessageCommand(val message: AbsMessage, val show: Boolean) : Command2 {
    override fun toString(): String {
        return "AddMessageCommand(message=$message, show=$show)[${hashCode()}]"
    }
}

/*
 * Command with no fields; dispatch adds no ids, and toString has no hash suffix.
 */
package com.netease.live.im.contact.v2.actor

class RawSessionCommand : Command2 {
    override fun toString(): String {
        return "RawSessionCommand()"
    }
}

/*
 * Command with no fields; dispatch adds no ids, and toString appends the hash code.
 */
package com.netease.live.im.contact.v2.actor

class ReadCacheCommand : Command2 {
    override fun toString(): String {
        return "ReadCacheCommand()[${hashCode()}]"
    }
}

/*
 * Command asking for a full update, with force and sync options and a mutable flag; dispatch adds
 * no ids.
 */
package com.netease.live.im.contact.v2.actor

class FullUpdateCommand constructor(val force: Boolean = false, val sync: Boolean = false) : Command2 {
    var flag = false
    override fun toString(): String {
        return "FullUpdateCommand(force=$force, sync=$sync)[${hashCode()}]"
    }
}

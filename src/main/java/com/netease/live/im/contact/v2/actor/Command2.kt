/*
 * Base for commands carried by a SessionPack, where each command may add ids to the pack.
 */
package com.netease.live.im.contact.v2.actor

interface Command2 {
    /**
     * Does nothing by default, so a command that doesn't override it leaves the pack's ids
     * unchanged.
     */
    fun dispatch(pack: SessionPack) {
    }
}

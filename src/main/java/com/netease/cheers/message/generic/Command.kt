/*
 * Marks a message-list action; findRoot follows SubCommand sources up to the outermost command.
 */
package com.netease.cheers.message.generic

import com.netease.cloudmusic.INoProguard

interface Command: INoProguard {

    fun findRoot(): Command = if (this is SubCommand) {
        source?.findRoot() ?: this
    } else {
        this
    }

    fun inputs(): List<String> = emptyList()
}

/*
 * A session envelope variant that differs from its parent only in the name it prints.
 */
package com.netease.live.im.contact.v2.actor

/**
 * 该数据包，需要把会话id列表传递给活跃会话列表检索一次
 * */
class SessionDiffPack(
        command: Command2
) : SessionPack(command) {

    override fun toString(): String {
        return "SessionDiffPack(command=${command}, ids=${ids.size})[${hashCode()}]"
    }
}

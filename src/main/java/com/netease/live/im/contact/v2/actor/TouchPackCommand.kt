/*
 * A command carrying session ids grouped by session type, plus a force flag; toString shows the
 * grouping but not the flag.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.util.HashSet

/**
 * 如果有该命令的出现，则把相关的会话信息一起注入到合并队列中等待合并。
 * */
class TouchPackCommand(
        /**
         * 按会话类型分组的会话id
         * */
        val touch: Map<SessionTypeEnum, HashSet<String>>,
        /**
         * 强制刷新
         * */
        val force: Boolean
) : Command2 {

    override fun toString(): String {
        return "TouchPackCommand(touchs=$touch)"
    }

}

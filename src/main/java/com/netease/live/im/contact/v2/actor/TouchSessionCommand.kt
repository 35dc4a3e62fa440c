/*
 * A command naming one session by id and type, with an optional force flag that defaults to false
 * and that toString omits.
 */
package com.netease.live.im.contact.v2.actor

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * 处理单个会话的更新命令
 * */
class TouchSessionCommand(
        val id: String,
        val type: SessionTypeEnum,
        /**
         * 强制刷新当前会话的服务端信息
         * */
        val force: Boolean = false
) : Command2 {

    override fun toString(): String {
        return "TouchSessionCommand(id='$id', type=$type)"
    }

}

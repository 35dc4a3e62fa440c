package com.netease.appcommon

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * desc   : IM消息
 */
data class ReportMsgItem(
    // 消息发出者ID
    val senderId: String = "",
    // 消息类型
    val type: Int = 0,
    // 文本消息内容
    val text: String = "",
    // 图片消息地址
    val url: String = "",
    // 消息唯一ID
    val msgId: String = ""
) : INoProguard, Serializable

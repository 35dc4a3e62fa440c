/*
 * Declares the registration API for message attachment parsers; implementations decode attachment
 * strings for the messaging SDK.
 */
package com.netease.live.im.attachment

import app.msg.attach.AttachmentParser
import app.session4.SessionContextProvider
import com.netease.cloudmusic.INoProguard
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser

/**
 * Extending MsgAttachmentParser lets an implementation be handed to the SDK as its custom parser.
 * The initParser defaults use the key "visibility" and the current session context, and register
 * adds parsers either per msgType and type or globally.
 */
interface IAttachmentParser : MsgAttachmentParser, INoProguard {

    /*解析内容中的visibility字段*/
    fun initParser(
        name: String = "visibility",
        context: ISessionContext = SessionContextProvider.getSessionContext()
    )

    /**
     * 注册自定义消息解析器
     */
    fun register(msgType: Int, type: String, clazz: Class<out MsgAttachment>)

    /**
     * 注册自定义消息JSON直接解析器
     * 需要外部处理对象
     */
    fun registerJson(msgType: Int, type: String, parser: AttachmentParser)

    /**
     * 注销自定义消息JSON直接解析器
     */
    fun unregisterJson(msgType: Int, type: String, parser: AttachmentParser)

    /**
     * 注销自定义消息解析器
     */
    fun unregister(msgType: Int, type: String, clazz: Class<out MsgAttachment>)
    /**
     * 注销自定义消息解析器
     */
    fun unregister(type: String, parser: AttachmentParser, msgType: Int)
    /**
     * 注销自定义消息解析器
     */
    fun unregister(msgType: Int, parser: AttachmentParser)

    /**
     * 注册自定义消息JSON直接解析器
     * 需要外部处理对象
     */
    fun register(msgType: Int, type: String, parser: AttachmentParser)

    /**
     * 注册自定义消息JSON解析器
     * 需要外部处理对象
     */
    fun register(msgType: Int, parser: AttachmentParser)
}

/*
 * Runs a subclass's handling of a matched message only once. processMessage calls doOnMessage
 * until it returns true. It then sets isProcesseded, so later calls return true without handling
 * the message again.
 */
package com.netease.cheers.message

import com.netease.cloudmusic.common.framework.KAbsModel
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlin.jvm.JvmField

/**
 * 标识一对关联的消息，比如用户请求和回复
 */
abstract class RelatedItem<T> : KAbsModel() {

    @JvmField
    var clientMsgId: String? = null

    var isProcesseded = false

    val isProcessed: Boolean
        get() = isProcesseded

    /**
     * 该 item 的唯一标识
     */
    abstract fun getUniqueId(): String

    abstract fun shouldPreserve(): Boolean

    abstract fun doOnMessage(message: T, callback: Callback?): Boolean

    abstract fun isMatchMessage(message: T): Boolean

    fun processMessage(message: T, callback: Callback?): Boolean {
        // If doOnMessage returns false, the flag stays unset, so the next matching message is
        // tried again.
        if (isProcesseded) {
            return true
        }
        val doOnMessage = doOnMessage(message, callback)
        if (doOnMessage) {
            isProcesseded = true
        }
        return doOnMessage
    }

    interface Callback {
        fun onProcessed(nimMessage: IMMessage)
    }
}

/*
 * Every hook defaults to null, so an implementation overrides only the message kinds it builds.
 */
package com.netease.cloudmusic.im

interface MessageFactory {

    fun fromNtfMessage(type: Int, wrapper: MessageWrapper): AbsMessage? = null
    fun fromIMMessage(type: Int, wrapper: MessageWrapper): AbsMessage? = null
    fun fromIMP2pMessage(type: Int, wrapper: MessageWrapper): AbsMessage? = null
}

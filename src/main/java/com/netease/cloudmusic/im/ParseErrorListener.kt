/*
 * Declares onParseError, a single callback taking a MessageWrapper and a nullable Throwable.
 */
package com.netease.cloudmusic.im

interface ParseErrorListener {
    fun onParseError(imMsgWrapper: MessageWrapper, throwable: Throwable?)
}

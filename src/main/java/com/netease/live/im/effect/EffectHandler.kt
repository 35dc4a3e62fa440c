/*
 * Plugin contract the impressor uses to classify messages, build effect contents, apply them to
 * target messages and release waiting messages.
 */
package com.netease.live.im.effect

import com.netease.cloudmusic.im.AbsMessage

interface EffectHandler {
    fun buildEffects(msg: AbsMessage): List<EffectContent>
    fun applyEffects(message: AbsMessage, contents: List<EffectContent>)
    fun isEffectMessage(msg: AbsMessage): Boolean
    fun needsQueue(msg: AbsMessage): Boolean
    fun releaseWaiting(waitings: List<AbsMessage>, message: AbsMessage)
}

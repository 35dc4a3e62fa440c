/*
 * Builds an AbsMessage from an already wrapped message, chosen by a type code.
 */
package app.im.ui

import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.MessageWrapper

/**
 * [com.netease.cloudmusic.im.MessageWrapper.type2] based factory.
 */
interface TypedMessageFactory {

    fun create(
        type: Int,
        wrapper: MessageWrapper
    ): AbsMessage?
}

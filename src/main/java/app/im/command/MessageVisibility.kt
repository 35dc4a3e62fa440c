/*
 * A message counts as visible only when isShow is true and isInVisible is false.
 */
package app.im.command

import com.netease.cheers.message.impl.message.SingleMessage

fun SingleMessage.isVisible(): Boolean {
    return this.isShownAndVisible()
}

private fun SingleMessage.isShownAndVisible(): Boolean {
    return this.isShow() && !this.isInVisible()
}

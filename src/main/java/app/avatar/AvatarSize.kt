/*
 * Pairs a resource id with a size given in dp, which is stored converted to pixels.
 */
package app.avatar

import app.util4.DisplayUtils

class AvatarSize(val resId: Int, sizeInput: Float) {

    val size: Int = DisplayUtils.dpToPx(sizeInput)

}

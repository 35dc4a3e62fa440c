/*
 * A DrawableAvatarDecoration that supplies no icon and no padding, whatever type or style it is
 * given.
 */
package app.avatar

import android.graphics.drawable.Drawable
import avatar.decoration.DrawableAvatarDecoration
import com.netease.appcommon.ui.avatar.AvatarImage

class AvatarLevelDecorator(
    host: AvatarImage,
    level: Int
) : DrawableAvatarDecoration<AvatarImage>(host, level) {
    override fun createIcon(type: Int, style: Int): Drawable? {
        return null
    }

    override fun computePadding(style: Int): Int {
        return 0
    }
}

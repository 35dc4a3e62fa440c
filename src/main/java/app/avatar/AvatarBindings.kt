/*
 * Lets layouts bind an AvatarImage border: applyDecorator reuses the AvatarBorder already
 * registered under that class, or adds one at level 8, then sets its color and width.
 */
@file:JvmName("AvatarBindings")

package app.avatar

import androidx.annotation.ColorRes
import androidx.databinding.BindingAdapter
import app.util4.dpToPxInt
import com.netease.appcommon.ui.avatar.AvatarImage

@BindingAdapter(value = arrayOf("avatarDecorator", "avatarDecoratorWidth"), requireAll = false)
fun bindDecorator(avatarImage: AvatarImage, @ColorRes color: Int, borderWidth: Int) {
    avatarImage.applyDecorator(color, borderWidth)
}

fun AvatarImage.applyDecorator(@ColorRes color: Int, borderWidth: Int) {
    val decorator = decoratorsMap.get(AvatarBorder::class.java)
    val targetDecorator = if (decorator !is AvatarBorder) {
        val b = AvatarBorder(this, 8)
        addDecorator(b)
        b
    } else {
        decorator
    }
    // A resource id of 0 passes color 0 rather than resolving a resource, and the width is
    // converted from dp to pixels.
    targetDecorator.setBorder(if (color != 0) resources.getColor(color) else 0, dpToPxInt(borderWidth))
}

package avatarkit

import app.util4.DisplayUtils

/**
 * A placeholder drawable meant for avatars of about sizeDp dp; size is that size in pixels, which
 * AvatarImage compares with the bucketed size it draws.
 */
class PlaceholderSize(val resId: Int, sizeDp: Float) {
    val size: Int = DisplayUtils.dpToPx(sizeDp)
}

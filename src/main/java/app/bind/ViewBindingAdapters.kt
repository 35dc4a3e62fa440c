@file:JvmName("ViewBindingAdapters")

package app.bind

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.netease.appcommon.ui.avatar.AvatarImage
import com.netease.appcommon.widget.AgeGenderView

/**
 * Shows a local image (file or content uri) in the view, decoded at the view's fixed size when it
 * has one so that camera-sized photos are not decoded whole. A null or empty uri clears the view.
 */
@BindingAdapter("imageFile")
fun loadImageFile(view: SimpleDraweeView, uri: String?) {
    if (uri.isNullOrEmpty()) {
        view.controller = null
        return
    }
    val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
    val lp = view.layoutParams
    if (lp != null && lp.width > 0 && lp.height > 0) {
        builder.resizeOptions = ResizeOptions(lp.width, lp.height)
    }
    view.controller = Fresco.newDraweeControllerBuilder()
        .setOldController(view.controller)
        .setImageRequest(builder.build())
        .build()
}

/**
 * Sets the view's layout height in pixels, e.g. a spacer that follows the status bar height.
 */
@BindingAdapter("layoutHeight")
fun setLayoutHeight(view: View, height: Int) {
    val params = view.layoutParams
    params.height = height
    view.layoutParams = params
}

/**
 * Gives the view a white background, with rounded corners of the given radius in pixels when it is
 * positive (-1 for square corners).
 */
@BindingAdapter("whiteBackground")
fun bindWhiteBackground(view: View, radius: Float) {
    view.background = android.graphics.drawable.GradientDrawable().apply {
        setColor(android.graphics.Color.WHITE)
        if (radius > 0) {
            cornerRadius = radius
        }
    }
}

/**
 * Shows the user's gender and age in the view. Gender 1 is male; any other value, 0 (unknown)
 * included, shows as female.
 */
@BindingAdapter(value = ["userGender", "userBirthday"])
fun bindUserGender(view: AgeGenderView, gender: Int, birthday: Long) {
    view.setAgeGender(gender == 1, birthday)
}

/**
 * Shows the drawable in the image view; the view's pressed state comes from its own background.
 */
@BindingAdapter("pressDrawable")
fun bindPressDrawable(view: ImageView, drawable: Drawable?) {
    view.setImageDrawable(drawable)
}

/**
 * Loads the user's avatar at the view's bucketed thumbnail size.
 */
@BindingAdapter("avatarUrl")
fun bindAvatarUrl(view: AvatarImage, url: String?) {
    view.setAvatarUrl(url)
}

/**
 * Sets the view's top margin in pixels, e.g. to clear the status bar.
 */
@BindingAdapter("marginTop")
fun bindMarginTop(view: View, top: Int) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = top
    view.layoutParams = params
}

/**
 * Loads the image at the uri (a "res:///" drawable or a network uri) and plays it when it is
 * animated. A null or empty uri clears the view.
 */
@BindingAdapter("animatedSrc")
fun bindAnimatedSrc(view: SimpleDraweeView, uri: String?) {
    if (uri.isNullOrEmpty()) {
        view.controller = null
        return
    }
    view.controller = Fresco.newDraweeControllerBuilder()
        .setOldController(view.controller)
        .setUri(Uri.parse(uri))
        .setAutoPlayAnimations(true)
        .build()
}

/**
 * Places the guideline at the given distance in pixels from the start (top for a horizontal one)
 * of its ConstraintLayout.
 */
@BindingAdapter("guideBegin")
fun bindConstraintGuideBegin(view: androidx.constraintlayout.widget.Guideline, begin: Int) {
    view.setGuidelineBegin(begin)
}

/**
 * Clips the view's drawing to its outline (e.g. the rounded background), or stops clipping.
 */
@BindingAdapter("clipToOutline")
fun bindClipToOutline(view: View, clip: Boolean) {
    view.clipToOutline = clip
}

/**
 * Loads the network image at the url into the view; a null url clears it.
 */
@BindingAdapter("imageUrl")
fun bindImageUrl(view: SimpleDraweeView, url: String?) {
    view.setImageURI(url)
}

/**
 * Gives the view a bounded ripple over its current background when pressed. A color of 0 uses the
 * default press shade; a positive radius (pixels) rounds the ripple's corners.
 */
@BindingAdapter(value = ["pressColor", "pressRadius"])
fun bindPressStyle(view: View, color: Int, radius: Float) {
    view.background = pressRipple(if (color != 0) color else PRESS_SHADE, view.background, radius)
}

/**
 * Gives the view a bounded ripple background; a positive radius (pixels) rounds its corners, -1
 * keeps them square.
 */
@BindingAdapter("rippleBackground")
fun bindRippleBackground(view: View, radius: Float) {
    view.background = pressRipple(PRESS_SHADE, null, radius)
}

/**
 * Sets the view's start margin in pixels.
 */
@BindingAdapter("marginStart")
fun bindMarginStart(view: View, start: Int) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.marginStart = start
    view.layoutParams = params
}

/**
 * Sets the view's end margin in pixels.
 */
@BindingAdapter("marginEnd")
fun bindMarginEnd(view: View, end: Int) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.marginEnd = end
    view.layoutParams = params
}

/** The shade a pressed view takes when no color is given. */
private const val PRESS_SHADE = 0x1A22252B

private fun pressRipple(color: Int, content: Drawable?, radius: Float): android.graphics.drawable.RippleDrawable {
    val mask = android.graphics.drawable.GradientDrawable().apply {
        setColor(android.graphics.Color.WHITE)
        if (radius > 0) {
            cornerRadius = radius
        }
    }
    return android.graphics.drawable.RippleDrawable(android.content.res.ColorStateList.valueOf(color), content, mask)
}

/**
 * Fills the view's background with a solid colour, replacing any earlier background.
 */
@BindingAdapter("backgroundColor")
fun bindBackgroundColor(view: View, color: Int) {
    view.setBackgroundColor(color)
}

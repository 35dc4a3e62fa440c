@file:JvmName("ViewBindingAdapters")

package app.bind

import android.net.Uri
import android.view.View
import androidx.databinding.BindingAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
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

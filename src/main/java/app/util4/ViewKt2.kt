/*
 * Collects view helpers built on the application's resources. They convert dp to pixels with the
 * app's display metrics, find a FragmentActivity behind a context, and run a press animation. They
 * also set compound drawables, margins and padding, and provide a data-binding adapter for pressed
 * backgrounds. Density comes from AppContext, not from any view's own context.
 */
package app.util4

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.fragment.app.FragmentActivity
import app.AppContext
import loading.createDrawable

/**
 * 屏幕像素密度参数
 */
val appDisplayMetrics: DisplayMetrics get() = appResource.displayMetrics

val appResource: Resources get() = appWrapperInst.resources

val appWrapperInst: AppContext get() = AppContext.getInstance()

fun Float.dpToPx(): Int {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, appDisplayMetrics)
    // Rounds half up for positive values: 10 dp at density 2.75 gives 27.5, plus 0.5 is 28.0, so
    // the result is 28. Negative values truncate toward zero instead, so -1.0 px becomes -0.5 and
    // then 0.
    return (px + 0.5f).toInt() // 手动四舍五入
}

fun Int.dpToPxInt(): Int {
    return toFloat().dpToPx()
}

/**
 * Returns the unrounded pixel value.
 */
fun Float.dpToPxFloat(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, appDisplayMetrics)
}

fun Int.dpToPxFloatInt(): Float {
    return toFloat().dpToPxFloat()
}

/**
 * 沿 ContextWrapper 链查找 FragmentActivity，最多查找 20 层，找不到返回 null
 */
fun Context.findFragmentActivity(): FragmentActivity? {
    var currentContext = this
    var maxDepth = 20
    // Each step unwraps one ContextWrapper, and a context that is not a wrapper ends the search.
    // The counter lets at most 20 wrappers be examined, which bounds a very deep or cyclic chain.
    while (currentContext is ContextWrapper) {
        if (maxDepth-- <= 0) break
        if (currentContext is FragmentActivity) return currentContext
        currentContext = currentContext.baseContext
    }
    return null
}

/** 按压时缩小并降低透明度，松开或取消时恢复 */
fun View.pressStateScaleAndAlpha(
    scaleFactor: Float = 0.94f,
    alphaFactor: Float = 0.8f,
    duration: Long = 50L
) {
    // Captured once, when the listener is set, so a later alpha change is overwritten on release.
    // An alpha of 0 is treated as 1, so release restores full opacity. With the defaults, alpha 1
    // animates to 0.8 on press.
    val originalAlpha = if (alpha == 0f) 1f else alpha

    // Replaces any existing touch listener on the view. ACTION_MOVE and other actions are ignored.
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                this.animate()
                    .setDuration(duration)
                    .scaleX(scaleFactor)
                    .scaleY(scaleFactor)
                    .alpha(originalAlpha * alphaFactor)
                    .start()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.animate()
                    .setDuration(duration)
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(originalAlpha)
                    .start()
            }
        }
        // Returning false leaves the event unconsumed, so click handling still runs.
        false
    }
}

fun TextView.setLeftDrawableRes(drawableRes: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun TextView.setLeftDrawable(drawable: Drawable?){
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

fun View.setBottomMargin(bottomMargin: Int) {
    // Requires MarginLayoutParams; any other type, or missing layout params, makes the cast throw.
    // Assigning layoutParams back requests a new layout. The other margin setters below follow the
    // same pattern.
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.bottomMargin = bottomMargin
    layoutParams = lp
}

fun View.setEndMargin(endMargin: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.marginEnd = endMargin
    layoutParams = lp
}

fun View.setLeftMargin(leftMargin: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.leftMargin = leftMargin
    layoutParams = lp
}

fun View.setRightMargin(rightMargin: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.rightMargin = rightMargin
    layoutParams = lp
}

fun View.setStartMargin(startMargin: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.marginStart = startMargin
    layoutParams = lp
}

fun View.setTopMargin(topMargin: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.topMargin = topMargin
    layoutParams = lp
}

fun View.setPaddingLeft(paddingLeft: Int) {
    // The parameter shadows the property of the same name, so only that side takes the new value.
    // The other sides keep their current padding.
    this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingRight(paddingRight: Int) {
    this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

fun View.setPaddingTop(paddingTop: Int) {
    this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

/**
 * Data binding calls this only when both attributes are set on the view.
 */
@BindingAdapter("pressStyle", "linePaddingLeft")
fun setPressStyle(
    view: View,
    pressStyle: Int,
    padding: Float
) {
    // pressStyle 1 selects the first color pair; any other value selects the second.
    val bgColor = if (pressStyle == 1)
        0x19FFFFFF
    else
        0x19000000
    val fontColor = if (pressStyle == 1) Color.BLACK else Color.WHITE
    // The background color fills three color arguments, the font color fills one, and the padding
    // value is passed second.
    view.background = createDrawable(
        view.context,
        padding,
        bgColor,
        0f,
        0,
        bgColor,
        bgColor,
        fontColor,
        0f
    )
}

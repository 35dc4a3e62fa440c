package bottomsheet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import app.theme2.DialogDefaults

/**
 * Mutable settings read by SlidingController when it builds a sheet. Setters store values
 * unchecked. Fields with no setter always keep their defaults.
 */
open class BottomSheetConfig {

    private var cornerRadius: Int = 0
    /**
     * Null margins leave the container's layout margins untouched; only non-null values are
     * applied.
     */
    private var leftMargin: Int? = null
    private var topMargin: Int? = null
    private var rightMargin: Int? = null
    private var bottomMargin: Int? = null
    private var enterAnimation: Animation? = null
    private var exitAnimation: Animation? = null
    /**
     * Applied only when greater than 0. It is set after the background drawable, so it replaces
     * it.
     */
    private var backgroundRes = 0
    /**
     * Tinted onto the outside view unless it is Color.TRANSPARENT (0). That is the default, so by
     * default nothing is tinted.
     */
    private var backgroundColor = 0
    /**
     * When non-null and the gravity allows a top swipe, this becomes the icon of the visible close
     * button.
     */
    private var imageDrawable: Drawable? = null
    private var dimBehind: Boolean = false
    private var fullScreen: Boolean = false
    private var hasStatusBar: Boolean = false
    private var animated: Boolean = false
    private var titleVisible: Boolean = false
    private var immersive: Boolean = false
    private var extraPadding: Int = 0
    private var keyline: Int = 0
    private var style: Int = 1
    private var windowAnimation: Int = DialogDefaults.windowAnimation
    /**
     * Default sheet size: full width, content height.
     */
    private var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * Gravity decides the swipe directions. Exact CENTER turns swipe-to-dismiss off.
     */
    private var gravity: Int = Gravity.BOTTOM
    private var windowFlags: Int = DialogDefaults.windowFlags
    /**
     * Defaults to opaque black; null clears the custom view's background.
     */
    private var background: Drawable? = ColorDrawable(Color.BLACK)
    /**
     * False turns off swiping in SlidingController.
     */
    private var cancelable: Boolean = true
    /**
     * Negative means unset. Values of 0 or more become the close button's top margin.
     */
    private var maxHeight: Int = -1
    /**
     * Outside taps dismiss only when both this and backDismiss are true.
     */
    private var outsideDismiss: Boolean = true
    private var backDismiss: Boolean = true
    private var dimAmount: Float = -1f
    private var slideable: Boolean = true
    private var shadowVisible: Boolean = true
    /**
     * These are the same flags setImmersiveMode applies when it is switched on.
     */
    private var systemUiFlags: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    fun setAnimated(animated: Boolean) {
        this.animated = animated
    }

    fun setDimBehind(dimBehind: Boolean) {
        this.dimBehind = dimBehind
    }

    fun setTopMargin(topMargin: Int?) {
        this.topMargin = topMargin
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun setEnterAnimation(animation: Animation?) {
        this.enterAnimation = animation
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setExitAnimation(animation: Animation?) {
        this.exitAnimation = animation
    }

    fun setLeftMargin(leftMargin: Int?) {
        this.leftMargin = leftMargin
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun setBackgroundColor(color: Int) {
        this.backgroundColor = color
    }

    fun setRightMargin(rightMargin: Int?) {
        this.rightMargin = rightMargin
    }

    fun setOutsideDismiss(dismiss: Boolean) {
        this.outsideDismiss = dismiss
    }

    fun setBackDismiss(dismiss: Boolean) {
        this.backDismiss = dismiss
    }

    fun setBottomMargin(bottomMargin: Int?) {
        this.bottomMargin = bottomMargin
    }

    fun setWindowAnimation(anim: Int) {
        this.windowAnimation = anim
    }

    fun setTitleVisible(visible: Boolean) {
        this.titleVisible = visible
    }

    fun setShadowVisible(visible: Boolean) {
        this.shadowVisible = visible
    }

    fun getEnterAnimation(): Animation? {
        return enterAnimation
    }

    fun isTitleVisible(): Boolean {
        return titleVisible
    }

    fun isFullScreen(): Boolean {
        return fullScreen
    }

    fun setExtraPadding(pad: Int) {
        this.extraPadding = pad
    }

    fun isOutsideDismiss(): Boolean {
        return outsideDismiss
    }

    fun isAnimated(): Boolean {
        return animated
    }

    fun isImmersive(): Boolean {
        return immersive
    }

    fun getKeyline(): Int {
        return keyline
    }

    fun getExitAnimation(): Animation? {
        return exitAnimation
    }

    fun getBackground(): Drawable? {
        return background
    }

    fun getImageDrawable(): Drawable? {
        return imageDrawable
    }

    fun getLeftMargin(): Int? {
        return leftMargin
    }

    fun setDimAmount(dim: Float) {
        this.dimAmount = dim
    }

    fun getTopMargin(): Int? {
        return topMargin
    }

    fun getWindowFlags(): Int {
        return windowFlags
    }

    fun getHeight(): Int {
        return height
    }

    fun setWindowFlags(flags: Int) {
        this.windowFlags = flags
    }

    fun getSystemUiFlags(): Int {
        return systemUiFlags
    }

    fun getBackgroundRes(): Int {
        return backgroundRes
    }

    fun isCancelable(): Boolean {
        return cancelable
    }

    fun isShadowVisible(): Boolean {
        return shadowVisible
    }

    fun getExtraPadding(): Int {
        return extraPadding
    }

    fun getWindowAnimation(): Int {
        return windowAnimation
    }

    fun getStyle(): Int {
        return style
    }

    fun isDimBehind(): Boolean {
        return dimBehind
    }

    fun setSlideable(slide: Boolean) {
        this.slideable = slide
    }

    fun setCancelable(cancel: Boolean) {
        this.cancelable = cancel
    }

    fun getGravity(): Int {
        return gravity
    }

    fun getWidth(): Int {
        return width
    }

    fun getRightMargin(): Int? {
        return rightMargin
    }

    fun getBottomMargin(): Int? {
        return bottomMargin
    }

    fun setBackground(dw: Drawable?) {
        this.background = dw
    }

    fun getMaxHeight(): Int {
        return maxHeight
    }

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun setImmersive(immersive: Boolean) {
        this.immersive = immersive
    }

    fun getBackgroundColor(): Int {
        return backgroundColor
    }

    fun isSlideable(): Boolean {
        return slideable
    }

    fun isBackDismiss(): Boolean {
        return backDismiss
    }

    fun getCornerRadius(): Int {
        return cornerRadius
    }

    fun isStatusBarShown(): Boolean {
        return hasStatusBar
    }
    fun getDimAmount(): Float {
        return dimAmount
    }

}

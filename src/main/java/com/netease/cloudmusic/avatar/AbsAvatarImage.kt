/*
 * A circular image view that draws a level-sorted list of decorators around a base image and sizes
 * itself from a style value. Construction reads the placeholder and avatar attributes and sets the
 * style. It then registers a border decorator and, when one is created, a press overlay. Each
 * addDecorator call re-sorts the list and recomputes padding. Setting the style derives size and
 * radius, picks a placeholder and collects padding from every decorator. Measuring forces size
 * plus padding as an exact size, and the URL setters request a square thumbnail of that size,
 * optionally rounded up to a bucket.
 */
package com.netease.cloudmusic.avatar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.ViewGroup
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import app.ServiceLocator
import app.theme2.StyleRes2
import app.util4.ImageUrlUtils
import avatar.decoration.AvatarDecoration
import avatar.decoration.DrawableAvatarDecoration
import avatar.decoration.PressOverlayDecoration
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.ui.CommonSimpleDraweeView
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback
import java.util.Collections
import java.util.Comparator
import kotlin.math.max
import kotlin.math.roundToInt

abstract class AbsAvatarImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : CommonSimpleDraweeView(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Actual size of avatar
     */
    var size: Int = 0

    /**
     * Max radius
     */
    var radius: Float = 0f

    /**
     * When non-zero, this resource from the hierarchy attributes takes precedence over
     * getPlaceholderRes in the style setter.
     */
    private var placeholderResId: Int = 0
    var style: Int = 0
        set(value) {
            field = value
            // A positive style fixes the size; otherwise the layout width is used, or the old size
            // when there are no layout params or the width is not a fixed size.
            size = if (value > 0) getStyleSize(value) else layoutParams?.width?.takeIf { it >= 0 } ?: size
            val resId = if (placeholderResId != 0) placeholderResId else getPlaceholderRes(value, size)
            // The radius is half the size, so a size of 120 gives 60f.
            radius = size / 2f
            updatePadding(value)
            // When neither source yields a resource, the hierarchy keeps whatever placeholder it
            // already had.
            if (resId != 0)
                hierarchy
                    .setPlaceholderImage(resId, ScalingUtils.ScaleType.FIT_XY)
        }

    /**
     * Sorts ascending by level, which onDraw relies on to split the list at the first non-negative
     * level.
     */
    private val decoratorOrder = Comparator<AvatarDecoration<out AbsAvatarImage>> { left, right ->
        left.level - right.level
    }

    /**
     * The key is the class passed to addDecorator, or else the decorator's own class. A second
     * decorator under the same key replaces the map entry, but the first one stays in the
     * decorators list.
     */
    val decoratorsMap = HashMap<Class<*>, AvatarDecoration<out AbsAvatarImage>>()
    private val decorators = ArrayList<AvatarDecoration<out AbsAvatarImage>>()
    val currentDecorators: List<AvatarDecoration<out AbsAvatarImage>>
        get() = decorators
    /**
     * When false, updatePadding still runs each decorator's setStyle and adjustPadding but leaves
     * the view's padding untouched.
     */
    var computePadding: Boolean = true

    /**
     * Each side becomes the largest of every decorator's demand and the current padding, so
     * padding can grow here but never shrink. For example, decorators asking for left 4 and 6 with
     * paddingLeft 2 give a left padding of 6.
     */
    private fun updatePadding(style: Int) {
        val out = Rect()
        val temp = Rect()
        for (dec in currentDecorators) {
            // Decorators write into temp, so it is cleared before each one.
            temp.setEmpty()
            dec.setStyle(style)
            dec.adjustPadding(temp)
            out.set(
                Math.max(out.left, temp.left),
                Math.max(out.top, temp.top),
                Math.max(out.right, temp.right),
                Math.max(out.bottom, temp.bottom)
            )
        }

        out.set(
            Math.max(out.left, paddingLeft),
            Math.max(out.top, paddingTop),
            Math.max(out.right, paddingRight),
            Math.max(out.bottom, paddingBottom)
        )

        if (computePadding) setPadding(out.left, out.top, out.right, out.bottom)

    }

    /**
     * Property initializers above run first, so the collections exist when the style setter calls
     * updatePadding. The list is still empty then, so padding comes only from the view itself.
     * Abstract methods called here run before any subclass initializers.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, StyleRes2.draweeHierarchy, 0, 0)
        placeholderResId = a.getResourceId(StyleRes2.draweeHierarchyPlaceholder, 0)
        a.recycle()

        val styleA = context.obtainStyledAttributes(attrs, StyleRes2.avatarImage, defStyleAttr, defStyleRes)
        val allowPressWithoutClick = styleA.getBoolean(StyleRes2.avatarImageAllowPressWithoutClick, false)
        val borderSize = styleA.getDimension(StyleRes2.avatarImageBorderSize, 0f).toInt()
        // Runs before style is assigned, so a subclass can prepare what getStyleSize and
        // getPlaceholderRes need.
        onInitAttrs(attrs)
        style = styleA.getInt(StyleRes2.avatarImageStyle, 0)
        hierarchy.roundingParams = RoundingParams.asCircle()
        onAfterAttrs(attrs)
        styleA.recycle()
        val pressOverlayDecoration = createBadgeDecorator()
        val decoration = createBorderDecorator()
        // The border width comes from the borderSize attribute, truncated from a dimension to
        // whole pixels.
        decoration.setFixedPadding(borderSize)
        // The overlay is registered under PressOverlayDecoration so that drawableStateChanged can
        // find it by that key.
        pressOverlayDecoration?.let {
            it.setAllowPressWithoutClick(allowPressWithoutClick)
            addDecorator(it, PressOverlayDecoration::class.java)
        }
        addDecorator(decoration, DrawableAvatarDecoration::class.java)

    }

    protected abstract fun createBorderDecorator(): DrawableAvatarDecoration<out AbsAvatarImage>
    protected abstract fun createBadgeDecorator(): PressOverlayDecoration?

    abstract fun getStyleSize(style: Int): Int
    protected abstract fun getPlaceholderRes(style: Int, size: Int): Int

    /**
     * Adding the same decorator again does not duplicate it in the list. It still updates its map
     * key, re-sorts and recomputes padding with the current style.
     */
    fun addDecorator(
        decorator: AvatarDecoration<out AbsAvatarImage>,
        byClass: Class<*>? = null
    ) {
        if (!decorators.contains(decorator)) {
            decorators.add(decorator)
        }
        decoratorsMap[byClass ?: decorator.javaClass] = decorator
        if (decorators.size > 1) {
            Collections.sort(decorators, decoratorOrder)
        }
        updatePadding(style)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // The lookup is by class key, so a press overlay registered under another key is never
        // updated here.
        decoratorsMap[PressOverlayDecoration::class.java]?.let { it as? PressOverlayDecoration }
            ?.updatePressed()
    }

    @SuppressLint("WrongCall")
    open fun drawBase(canvas: Canvas) {
        // Calls the superclass onDraw directly so that onDraw can place decorators both below and
        // above the image.
        super.onDraw(canvas)
    }

    @Deprecated(message = "use attrs one")
    open fun onLegacyInit() {

    }

    open fun onInitAttrs(attrs: AttributeSet?) {
        onLegacyInit()
    }

    // Rounds the size in dp up to the next 20/40/60/80 dp bucket, then scales it back to pixels
    open fun computeBucketSize(size: Int, dm: DisplayMetrics): Int {
        // For example, 100 px at density 3 is about 33.3 dp, which falls in the 40 bucket and
        // returns 120 px. Above 80 dp only the rounding changes the value.
        val dp = size / dm.density
        val floor = when {
            (dp <= 20) -> 20f
            (dp <= 40) -> 40f
            (dp <= 60) -> 60f
            (dp <= 80) -> 80f
            else -> dp
        }
        return (floor * dm.density).roundToInt()
    }

    open fun onAfterAttrs(attrs: AttributeSet?) {

    }

    override fun onAttach() {
        super.onAttach()
        // Decorators receive true on attach and false on detach.
        currentDecorators.forEach {
            it.onAttach(true)
        }
    }

    override fun onDetach() {
        super.onDetach()
        currentDecorators.forEach {
            it.onAttach(false)
        }
    }

    /**
     * With levels -2, -1 and 3, the first loop draws the two negative decorators and stops at i =
     * 2. The base image follows, and then the level-3 decorator.
     */
    override fun onDraw(canvas: Canvas) {
        val len = currentDecorators.size

        // Decorators with a negative level are drawn beneath the image, the rest above it
        var i = 0
        while (i < len) {
            val c = currentDecorators[i]
            val level = c.level
            if (level >= 0) {
                break
            }
            c.draw(canvas)
            i++
        }
        // When no decorator has a non-negative level, all of them are drawn again above the image
        if (i == len) {
            i = -1
        }

        drawBase(canvas)
        // max turns the -1 marker into 0, so the second loop restarts from the head of the list.
        i = max(0, i)
        while (i < currentDecorators.size) {
            val c = currentDecorators[i]
            c.draw(canvas)
            i++
        }

    }

    /**
     * The parent's specs and the layout width are ignored, so each axis is exactly size plus its
     * padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size + paddingLeft + paddingRight, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size + paddingTop + paddingBottom, MeasureSpec.EXACTLY)
        )
    }

    /**
     * Decorators get the same size change, which lets them lay out their drawables against the new
     * bounds.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        currentDecorators.forEach {
            it.onSizeChanged(w, h, oldw, oldh)
        }
    }

    open fun setAvatarUrl(
        url: String?,
        normalize: Boolean = true,
        novaControllerListener: ImageLoadCallback? = null
    ) {
        var iconSize = size
        if (normalize) {
            iconSize = computeBucketSize(iconSize, resources.displayMetrics)
        }
        // A null or empty url reaches the loader as an empty string, with no resizing.
        ServiceLocator.getService(IImage::class.java)
            .loadImage(
                this, if (TextUtils.isEmpty(url)) "" else ImageUrlUtils.resizeThumbnail(
                    url,
                    iconSize,
                    iconSize
                ), novaControllerListener
            )

    }

    /**
     * Sizing works as in setAvatarUrl. The radius parameter here is the blur value passed to
     * loadBlurImage and shadows the radius property.
     */
    open fun setAvatarUrlWithBlur(
        url: String?,
        normalize: Boolean = true,
        radius: Int = 8
    ) {
        var iconSize = size
        if (normalize) {
            iconSize = computeBucketSize(iconSize, resources.displayMetrics)
        }
        ServiceLocator.getService(IImage::class.java)
            .loadBlurImage(
                this, if (TextUtils.isEmpty(url)) "" else ImageUrlUtils.resizeThumbnail(
                    url,
                    iconSize,
                    iconSize
                ), radius
            )
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        val tStyle = style
        // Only a non-positive style reads the layout width, so only then is the setter rerun to
        // pick up the new width. A positive style keeps its fixed size.
        if (tStyle <= 0) {
            style = tStyle
        }
    }

    /**
     * Lets drawables owned by decorators invalidate this view. The first decorator that claims who
     * ends the search.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        currentDecorators.forEach {
            if (it.verifyDrawable(who)) {
                return true
            }
        }
        return super.verifyDrawable(who)
    }

}

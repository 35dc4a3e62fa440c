/*
 * Renders a text view as a button whose background is a single GradientDrawable, configured once
 * in init from the RoundedGradientButton styled attributes: gradient colours, per-corner radii,
 * stroke and gradient direction. After that, press and enable changes only adjust the view alpha
 * and, for rectangles, swap the colours between the gradient and the disabled colour.
 * onSizeChanged turns an all-zero radius set into a pill whose radius is half the height.
 * setOrientation and setRadius change the shared drawable later and reassign it as the background.
 */
package com.netease.appcommon.dialog

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.util4.DisplayUtils
import ww.StyleableIds

public open class RoundedGradientButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val firstIndex = 1
    private val secondIndex = 1
    private val thirdIndex = 2
    private val fourthIndex = 3
    private val fifthIndex = 4
    private val sixthIndex = 5
    private val seventhIndex = 6
    private val eighthIndex = 7
    private val ninthIndex = 8
    /**
     * The shape attribute sets the default stroke width and the disabled and pressed styling
     * described in updateAlpha.
     */
    private val defaultShape = GradientDrawable.RECTANGLE
    private var defaultCornerRadius:Float = 0.0f
    /**
     * 起始端颜色
     */
    private var startColor = 0
    /**
     * 末端颜色
     */
    private var endColor = 0
    /**
     * 按钮禁用时的背景色
     */
    private var disabledColor = 0xFF000000.toInt()
    /**
     * 按钮线宽
     */
    private var strokeWidth = 0
    /**
     * 按钮线颜色
     */
    private var strokeColor = 0

    /**
     * One drawable is shared by init, updateAlpha, setEnabled, setOrientation and setRadius, so
     * each of them changes the same background.
     */
    private val gradientDrawable:GradientDrawable = GradientDrawable()

    /**
     * 按钮形状
     */
    private var shape = defaultShape

    /**
     * 圆角半径 [上左、上右、下右、下左]
     */
    private val cornerRadii = FloatArray(8)


    init {
        //加载自定义属性组
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, StyleableIds.RoundedGradientButton)
        //按钮形状默认:矩形
        shape = typedArray.getInt(StyleableIds.RoundedGradientButton_rb_shape, defaultShape)
        // Values read before a failure are kept; the shape is read before this block, so a failure
        // here never loses it.
        try {
            //各圆角弧度：默认0dp
            if (typedArray.hasValue(StyleableIds.RoundedGradientButton_rb_radius)) {
                // The shared radius is written first so the per-corner attributes below can
                // override it; for example rb_radius=8dp with rb_radiusTopLeft=0 leaves slots 0
                // and 1 at 0 and the other six at 8dp in pixels.
                cornerRadii.fill(typedArray.getDimension(StyleableIds.RoundedGradientButton_rb_radius, defaultCornerRadius))
            }
            //各圆角弧度：默认0dp
            if (typedArray.hasValue(StyleableIds.RoundedGradientButton_rb_radiusTopLeft)) {
                val radiusTopLeft = typedArray.getDimension(StyleableIds.RoundedGradientButton_rb_radiusTopLeft, defaultCornerRadius)
                cornerRadii[0] = radiusTopLeft
                cornerRadii[1] = radiusTopLeft
            }
            if (typedArray.hasValue(StyleableIds.RoundedGradientButton_rb_radiusTopRight)) {
                val radiusTopRight = typedArray.getDimension(StyleableIds.RoundedGradientButton_rb_radiusTopRight, defaultCornerRadius)
                cornerRadii[2] = radiusTopRight
                cornerRadii[3] = radiusTopRight
            }
            if (typedArray.hasValue(StyleableIds.RoundedGradientButton_rb_radiusBottomRight)) {
                val radiusBottomRight = typedArray.getDimension(StyleableIds.RoundedGradientButton_rb_radiusBottomRight, defaultCornerRadius)
                cornerRadii[4] = radiusBottomRight
                cornerRadii[5] = radiusBottomRight
            }
            if (typedArray.hasValue(StyleableIds.RoundedGradientButton_rb_radiusBottomLeft)) {
                val radiusBottomLeft = typedArray.getDimension(StyleableIds.RoundedGradientButton_rb_radiusBottomLeft, defaultCornerRadius)
                cornerRadii[6] = radiusBottomLeft
                cornerRadii[7] = radiusBottomLeft
            }

            //渐变起止颜色
            startColor = typedArray.getColor(StyleableIds.RoundedGradientButton_rb_backgroundStartColor, 0xFFFFFFFF.toInt())
            endColor = typedArray.getColor(StyleableIds.RoundedGradientButton_rb_backgroundEndColor, 0xFFFFFFFF.toInt())
            //线宽默认0dp
            var defaultStrokeWidth = 0
            // Non-rectangular shapes get a 1dp outline unless rb_strokeWidth says otherwise;
            // rectangles default to no outline.
            if (shape != GradientDrawable.RECTANGLE) {
                //按钮形状非矩形时,默认线宽：1dp
                defaultStrokeWidth = DisplayUtils.dpToPx(1f)
            }
            strokeWidth = typedArray.getDimensionPixelOffset(StyleableIds.RoundedGradientButton_rb_strokeWidth, defaultStrokeWidth)
            strokeColor = typedArray.getColor(StyleableIds.RoundedGradientButton_rb_strokeColor, 0xFFFFFFFF.toInt())
            if (typedArray.hasValue(StyleableIds.RoundedGradientButton_rb_orientation)) {
                // Values 1 to 7 step clockwise from TOP_BOTTOM to LEFT_RIGHT, and any other value
                // falls back to TL_BR; for example 3 gives RIGHT_LEFT.
                when (typedArray.getInt(StyleableIds.RoundedGradientButton_rb_orientation, 7)) {
                    1 -> gradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    2 -> gradientDrawable.orientation = GradientDrawable.Orientation.TR_BL
                    3 -> gradientDrawable.orientation = GradientDrawable.Orientation.RIGHT_LEFT
                    4 -> gradientDrawable.orientation = GradientDrawable.Orientation.BR_TL
                    5 -> gradientDrawable.orientation = GradientDrawable.Orientation.BOTTOM_TOP
                    6 -> gradientDrawable.orientation = GradientDrawable.Orientation.BL_TR
                    7 -> gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    else -> gradientDrawable.orientation = GradientDrawable.Orientation.TL_BR
                }
            } else {
                gradientDrawable.orientation = GradientDrawable.Orientation.TL_BR
            }
        } catch (e: Throwable) {
            //读取失败时保留已读到的值
        }
        //回收变量
        typedArray.recycle()

        //按钮背景颜色渐变
        gradientDrawable.setColors(intArrayOf(startColor, endColor))
        gradientDrawable.cornerRadii = cornerRadii
        // A zero or negative width leaves the drawable without a stroke, so a rectangle without
        // rb_strokeWidth has no outline.
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor)
        }
        this.background = gradientDrawable
    }

    /**
     * Returns true as soon as any of the eight slots is positive, so one rounded corner is enough
     * to keep the configured radii.
     */
    private fun hasCornerRadius(): Boolean {
        var has = false
        for (i in cornerRadii) {
            if (i > 0f) {
                has = true
                break
            }
        }
        return has
    }

    /**
     * Disabled is checked before pressed, so a disabled button stays at 0.2 alpha even while
     * touched. A pressed rectangle drops to 0.8 and other shapes drop to 0.6.
     */
    private fun updateAlpha() {
        var alpha: Float
        if (!isEnabled) {
            // Only rectangles lose their gradient while disabled; other shapes keep their colours
            // and only fade.
            if (shape == defaultShape) {//背景色换为禁用色
                gradientDrawable.setColors(intArrayOf(disabledColor, disabledColor))
            }
            alpha = 0.2f
        } else if (isPressed) {
            alpha = if (shape == defaultShape) 0.8f else 0.6f
        } else {
            alpha = 1f
        }
        setAlpha(alpha)
    }

    /**
     * Runs on every change in pressed state, so the alpha follows the touch without a state-list
     * drawable.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        updateAlpha()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With no radius configured, every corner becomes half the height; for example h=96 gives
        // 48 in all eight slots.
        if (!hasCornerRadius()) {
            cornerRadii.fill(h / 2f)
        }
    }

    /**
     * 启用状态变更会影响按钮外观
     */
    override fun setEnabled(enabled: Boolean) {
        // Skipping an unchanged state avoids recolouring and re-fading the background for no
        // reason.
        if (enabled == isEnabled) {
            return
        }
        //按钮类控制有效性
        super.setEnabled(enabled)
        // updateAlpha only swaps rectangles to the disabled colour, so only they need their
        // gradient put back when re-enabled.
        if (enabled && shape == defaultShape) {
            //恢复渐变色
            gradientDrawable.setColors(intArrayOf(startColor, endColor))
        }
        updateAlpha()
    }

    /**
     * 设置渐变颜色方向
     *
     * @param orientation
     */
    fun setOrientation(orientation: GradientDrawable.Orientation) {
        gradientDrawable.orientation = orientation
        this.background = gradientDrawable
    }

    /**
     * 设置按钮圆角弧度
     * @param radius dp
     */
    fun setRadius(radius: Float) {
        // A new array is built in pixels, for example radius 4 gives dpToPxFloat(4) in all eight
        // slots, while the cornerRadii field keeps its earlier values.
        val newCornerRadii = FloatArray(8)
        newCornerRadii.fill(DisplayUtils.dpToPxFloat(radius))
        gradientDrawable.cornerRadii = newCornerRadii
        this.background = gradientDrawable
    }
}

/*
 * Hosts an image in a full-screen Activity and turns touches into pinch zoom, double-tap zoom,
 * panning while zoomed, and a downward swipe or single tap that shrinks the view toward a target
 * rectangle and then finishes the Activity. Each gesture passes through onInterceptTouchEvent,
 * which decides whether this layout keeps it. It then reaches onTouchEvent, which feeds the scale
 * and gesture detectors and runs the drag, dismiss and reset logic. Taps are counted by TapCounter
 * within a 300 ms window and delivered to MessageHandler, which zooms or dismisses. The fields
 * scale, offsetX/offsetY, zoomed and dragging are shared by all these paths, and the parent
 * ViewGroup's background serves as a black dimming layer whose alpha follows the drag and the
 * animations.
 */
package com.netease.appcommon.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 图片容器：支持双指缩放、双击放大、拖动，以及下滑或单击时动画关闭所在的 Activity。
 */
class SmartImageLayout(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
), GestureDetector.OnGestureListener {
    /**
     * Fed from onTouchEvent only while no pinch is in progress; its onScroll callback pans the
     * zoomed image.
     */
    private var gestureDetector: GestureDetector? = null
    private var scaleDetector: ScaleGestureDetector? = null

    /**
     * Picks which side of the target rectangle sets fixScale in onMeasure: fixWidth /
     * measuredWidth or fixHeight / measuredHeight.
     */
    enum class ScaleSide {
        Width, Height
    }

    //判断用户是否在拖动
    private var dragging = false
    /**
     * True while the image is zoomed by pinch or double tap. It sends MOVE events to panning
     * instead of swipe-to-dismiss and makes a DOWN be intercepted at once.
     */
    private var zoomed = false
    /**
     * Each MOVE clears this flag first, so a drag that comes back above swipeDistance before
     * release no longer dismisses.
     */
    private var mayDismiss = false
    private var gestureEnded = false   //判断当前 touch 手势是否结束，也可以理解是否松手

    /**
     * When both this and zoomEnabled are false, onTouchEvent consumes every event and does nothing
     * else.
     */
    private var moveEnabled = false
    private var zoomEnabled = false

    //down 点
    private var downX = 0f
    private var downY = 0f

    //双击点
    private var secondTapX = 0f
    private var secondTapY = 0f

    //偏移量分量，如果 scaleSize 较大则，会出现图片越界
    private var offsetX = 0f
    /**
     * Translation kept while zoomed: zoom shifts it toward the tapped point, onScroll adds pan
     * steps, and clipEdge corrects it so no gap shows at the layout edges.
     */
    private var offsetY = 0f
    /**
     * Pointer followed by touchX/touchY; onSecondaryPointerUp swaps it when that finger lifts.
     */
    private var pointerId = 0
    /**
     * Set when a dismiss animation starts and never cleared, so later dismiss requests are ignored
     * while the Activity finishes.
     */
    private var animating = false

    //for layout while onLayout function called
    //左偏移量
    private var layoutLeft = 0

    //右偏移量
    private var layoutRight = 0

    //底部偏移量
    private var layoutBottom = 0
    /**
     * After setCustomSize, onMeasure and onLayout keep the caller's target rectangle instead of
     * deriving the default one.
     */
    private var customSize = false

    //有效宽度
    private var fixWidth = 0
    private var fixHeight = 0
    private var fixLeft = 0
    private var fixTop = 0

    /**
     * Translation that places the fixScale-scaled view on the target rectangle; computed in
     * onLayout, end point of both dismiss animations.
     */
    private var originX = 0
    private var originY = 0
    private var fixScale = 0f
    private var scaleSide = ScaleSide.Width

    /**
     * Raw screen point of the current DOWN; MOVE measures deltaX/deltaY from it and a double tap
     * zooms around it.
     */
    private var touchX = 0f
    private var touchY = 0f
    private var deltaX = 0f
    private var deltaY = 0f

    //上限和下限
    private val maxScale = 4F
    private val minScale = 0.6F

    /**
     * Milliseconds after a DOWN during which releases are counted as taps.
     */
    private val mClickDelay: Long = 300

    /**
     * Downward drag in pixels beyond which a release dismisses.
     */
    private val swipeDistance = 300
    private val stateIdle = 0
    /**
     * While touchState is stateIntercept, MOVE events are taken from children and both touch
     * methods return true.
     */
    private val stateIntercept = 1
    private var touchState = stateIdle
    private var touchSlop = 0

    //背景颜色的透明度
    private var backgroundAlpha = 0f
    private var scale = 0f
    private val tapCounter = TapCounter()
    private val messageHandler = MessageHandler()
    /**
     * Real display size including system bars, read once; moveBy divides by screenHeight and
     * onLayout places the default target with both.
     */
    private var screenHeight = 0
    private var screenWidth = 0

    init {
        touchState = stateIdle
        touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
        backgroundAlpha = 1.0f
        scale = 1.0f
        moveEnabled = true
        zoomEnabled = true
        // Both helpers cast the context to Activity, so this view must be created with an Activity
        // context or construction throws.
        screenWidth = getScreenWidth(getContext())
        screenHeight = getScreenHeight(getContext())
        gestureDetector = GestureDetector(
            getContext(), this
        )
        scaleSide = ScaleSide.Width
        initScaleDetector()
    }

    /**
     * Animates to the current scale and offsets over 200 ms. Scaling pivots on the view centre by
     * default, which the formulas in clipEdge and onLayout rely on.
     */
    private fun animateTransform() {
        animate().setDuration(200).scaleX(scale).scaleY(scale).translationX(offsetX)
            .translationY(offsetY).start()
    }

    private fun getScreenHeight(activity: Context): Int {
        val dm = DisplayMetrics()
        (activity as Activity).windowManager.defaultDisplay.getRealMetrics(dm)
        return dm.heightPixels
    }

    private fun getScreenWidth(activity: Context): Int {
        val dm = DisplayMetrics()
        (activity as Activity).windowManager.defaultDisplay.getRealMetrics(dm)
        return dm.widthPixels
    }

    /*
    *结束隐藏页面
    **/
    private fun finishView() {
        // With the window transition turned off, the shrink animation is the only visible exit.
        getContext().also {
            (it as Activity).finish()
            it.overridePendingTransition(
                0, 0
            )
        }
    }

    private fun resetScale() {
        scale = 1.0f
        scaleX = 1.0f
        scaleY = scale
        zoomed = false
    }

    private fun maxScale() {
        scale = maxScale
        setScaleX(scale)
        scaleY = scale
    }

    private fun initScaleDetector() {
        val scaleGestureListener: ScaleGestureDetector.OnScaleGestureListener =
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scaleFactor = detector.scaleFactor
                // NaN or infinite factors are dropped so scale stays finite.
                if (java.lang.Float.isNaN(scaleFactor) || java.lang.Float.isInfinite(
                        scaleFactor
                    )
                ) {
                    return false
                }

                // Example: scale 2 with factor 0.25 gives 0.5, raised to 0.6 by the clamp;
                // zoomDidEnd then snaps it back to 1 on release.
                zoomed = true
                scale = scale * scaleFactor
                // Don't let the object get too small or too large.
                scale = max(minScale, scale)
                scale =
                    min(maxScale, scale)
                scaleX = scale
                scaleY = scale
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                super.onScaleEnd(detector)
                this@SmartImageLayout.zoomDidEnd()
            }
        }
        scaleDetector = ScaleGestureDetector(context, scaleGestureListener)
    }

    /*
    * 快速关闭图控件
    */
    private fun animateDismissFast() {
        if (animating) {
            return
        }
        animating = true
        val listener: Animator.AnimatorListener = object :
            Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                finishView()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        }
        // Shrinks to fixScale and moves to originX/originY in 150 ms, fading the view to 0.3;
        // finishView runs when the animation ends.
        animate().setDuration(150).scaleX(fixScale).scaleY(fixScale).translationX(
            originX.toFloat()
        ).translationY(originY.toFloat()).alpha(0.3f).setUpdateListener { valueAnimator: ValueAnimator ->
            if (0.0f < valueAnimator.animatedFraction && valueAnimator.animatedFraction < 1.0f) {
                // At progress 0.4 the parent background becomes black at alpha 0.6.
                val alpha = 1.0f - valueAnimator.animatedFraction
                val resultColor = alphaToColor(alpha)
                (parent as ViewGroup).setBackgroundColor(resultColor)
            }
        }.setListener(listener).start()
    }


    /**
     * For an unzoomed drag the view follows the finger fully and, while the vertical drag is under
     * a quarter of the screen height, also shrinks and dims. When zoomed it only marks dragging,
     * since onScroll pans.
     */
    private fun moveBy(moveX: Float, moveY: Float) {
        // While zoomed, panning is handled by onScroll.
        if (zoomed) {
            dragging = true
            return
        }
        if (abs(deltaY) < screenHeight / 4) {
            // Example: screenHeight 2000, drag 400 px down: 400 < 500, so scale is 1 - 400/2000 =
            // 0.8 and backgroundAlpha 1 - 400/1000 = 0.6. Past 500 px both keep their last values.
            val scaleFactor: Float = 1 - abs(deltaY) / screenHeight
            backgroundAlpha = 1 - abs(moveY) / (screenHeight / 2)
            scaleX = scaleFactor
            scaleY = scaleFactor
            (parent as ViewGroup).setBackgroundColor(alphaToColor(backgroundAlpha))
        }
        this@SmartImageLayout.translationX = moveX
        this@SmartImageLayout.translationY = moveY
        dragging = true
    }

    /**
     * Returns to identity over 200 ms. The background changes only once progress passes the alpha
     * the drag left, so it brightens from that level to opaque: after a drag to 0.6 it stays until
     * progress exceeds 0.6.
     */
    private fun animateReset() {
        animate().setDuration(200).scaleX(1f).scaleY(1f).translationX(0f)
            .translationY(0f).setUpdateListener { valueAnimator: ValueAnimator ->
                if (backgroundAlpha < valueAnimator.animatedFraction) {
                    val resultColor = alphaToColor(valueAnimator.animatedFraction)
                    (parent as ViewGroup).setBackgroundColor(resultColor)
                }
            }.start()
    }

    private fun animateTranslateTo(translateX: Float, translateY: Float) {
        animate().setDuration(200)
            .translationX(translateX)
            .translationY(translateY).start()
    }

    /**
     * Runs when a pinch ends; any scale at or below 1 returns to the unzoomed state.
     */
    private fun zoomDidEnd() {
        //如果当前比例小于等于1.0
        if (scale <= 1.0f) {
            resetScale()
            zoomed = false
        } else if (scale > maxScale) {
            maxScale()
        }
    }

    private fun onSecondaryPointerUp(ev: MotionEvent) {
        val pointerIndex = ev.actionIndex
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == this.pointerId) {
            // If pointer 0 lifted, tracking moves to pointer 1, otherwise to pointer 0.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            touchX = ev.getX(newPointerIndex)
            this.pointerId = ev.getPointerId(newPointerIndex)
        }
    }

    /**
     * Single-tap action; a tap on a zoomed image does nothing.
     */
    private fun dismissOrResetIfNeeded() {
        if (!zoomed) {
            animateDismiss()
        }
    }

    /**
     * MessageHandler
     *
     *
     * 用于处理单击和双击事件
     */
    inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // arg1 is TapCounter's count: 1 for a single tap, 2 for a double tap.
            if (msg.arg1 == 1) {
                //单击：未缩放时关闭
                this@SmartImageLayout.dismissOrResetIfNeeded()
            } else {
                zoom(touchX, touchY)
            }
        }
    }

    /**
     * Double tap cycles scale 1 → 2 → 3 → 4 → 1; a pinched 3.5 becomes 4, the cap.
     */
    private fun zoom(touchX: Float, touchY: Float) {


        if (scale < maxScale) {
            scale += 1f
            if (scale > maxScale) {
                scale = maxScale
            }
        } else {
            scale = 1.0f
        }
        zoomed = true
        if (scale > 1.0f) {
            // Moves the tapped point toward the centre: with width 1080 and a tap at x 800,
            // offsetX drops by 260. Offsets add up over repeated double taps.
            offsetX -= touchX - width / 2.0f
            offsetY -= touchY - height / 2.0f
            animateTransform()
        } else {
            offsetX = 0f
            offsetY = 0f
            animateTransform()
            zoomed = false
        }

    }

    //将按下的时机再交给handler
    inner class TapCounter : Runnable {
        var count = 0
        /**
         * Set when the window closed with no tap counted; recordClick then drops the next release,
         * so a press held past 300 ms is not a tap.
         */
        var isTapReady = false
        override fun run() {
            val msg = Message()
            // Example: two quick taps leave count 2 and send arg1 2, which zooms; one tap sends
            // arg1 1. A count of 0 sends nothing.
            count = if (count == 0) {
                isTapReady = true
                return
            } else {
                msg.arg1 = count
                0
            }
            messageHandler.sendMessage(msg)
        }
    }

    /**
     * Same shrink-and-finish as animateDismissFast over 250 ms; used for the single tap.
     */
    private fun animateDismiss() {
        if (animating) {
            return
        }
        animating = true
        val listener: Animator.AnimatorListener = object :
            Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                finishView()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }
        animate().setDuration(250).scaleX(fixScale).scaleY(fixScale).translationX(
            originX.toFloat()
        ).translationY(originY.toFloat()).alpha(0.3f).setUpdateListener { valueAnimator: ValueAnimator ->
            if (0.0f < valueAnimator.animatedFraction || valueAnimator.animatedFraction < 1.0f) {
                val alpha = 1.0f - valueAnimator.animatedFraction
                val resultColor = alphaToColor(alpha)


                // The background only changes once the fading alpha drops below the level left by
                // any drag, so it never brightens.
                if (alpha < backgroundAlpha) {
                    (parent as ViewGroup).setBackgroundColor(resultColor)
                }
            }
        }.setListener(listener).start()
    }

    /**
     * After a zoomed image is released, pulls it back so its scaled edges leave no gap inside the
     * layout, then animates there.
     */
    private fun clipEdge() {
        val xy = IntArray(2)
        //获取当前视图在屏幕中的绝对位置
        this@SmartImageLayout.getLocationOnScreen(xy)
        // Scaled right edge on screen minus layoutRight. Example: left at -1500, scale 2, width
        // 1080, layoutRight 1080 gives -420, so offsetX grows by 420.
        val xDelta = xy[0] - (scale * width - layoutRight) * -1
        val yDelta = xy[1] - (scale * height - layoutBottom) * -1
        // A gap on the left: (scale - 1) * width / 2 puts the scaled left edge at the layout's
        // left, e.g. 540 for scale 2 and width 1080.
        if (xy[0] > 0) {
            //本师超出最大范围则左侧有空白,修正到横轴的非0点
            offsetX = (1 - scale) * width / 2 * -1
        } else {
            //左侧无空白
            if (xDelta < 0) {
                offsetX += abs(xDelta) //修正到非左侧0点
            }
        }
        clipVertical(xy[1].toFloat(), yDelta)
        animateTranslateTo(offsetX, offsetY)
    }

    /**
     * Counts a release inside the tap window. A second tap more than 60 px from the first on
     * either axis counts as a new single tap, and a third resets the count to 0.
     */
    private fun recordClick(x: Float, y: Float) {
        if (!tapCounter.isTapReady) {
            tapCounter.count++
            if (tapCounter.count == 1) {
                downX = x
                downY = y
            } else if (tapCounter.count == 2) {
                secondTapX = x
                secondTapY = y
                val distanceX = abs(downX - x)
                val distanceY = abs(downY - secondTapY)
                //两次点击相距较远时按单击处理
                if (distanceX > 60 || distanceY > 60) {
                    tapCounter.count = 1
                }
            } else {
                tapCounter.count = 0
            }
        } else {
            tapCounter.isTapReady = false
        }
    }

    /**
     * Called on DOWN; TapCounter is posted only when no tap is pending, so a second DOWN within
     * 300 ms joins the open window.
     */
    private fun schedulerClickReset() {
        if (tapCounter.count == 0) {
            postDelayed(tapCounter, mClickDelay)
        }
    }

    /**
     * Same rule as the horizontal case: a top gap aligns the top edge, otherwise a gap above
     * layoutBottom moves the image down by its size.
     */
    private fun clipVertical(topOffSet: Float, bottomOffSet: Float) {
        if (topOffSet > 0) {
            offsetY = (1 - scale) * height / 2 * -1 //修正到非底部
        } else {
            if (bottomOffSet < 0) {
                offsetY += abs(bottomOffSet)
            }
        }
    }

    override fun onDown(event: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(event: MotionEvent) {}
    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return false
    }

    /**
     * distanceX/Y are the previous minus current position, so subtracting them moves the image
     * with the finger.
     */
    override fun onScroll(
        e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float
    ): Boolean {
        if (zoomed && e1 != null) {
            offsetX -= distanceX
            offsetY -= distanceY
            this@SmartImageLayout.translationX = offsetX
            this@SmartImageLayout.translationY = offsetY
        }
        return true
    }


    override fun onFling(
        e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
    ): Boolean {
        return true
    }

    override fun onLongPress(event: MotionEvent) {}
    /**
     * A DOWN while dragging or zoomed is taken at once; otherwise only a MOVE more vertical than
     * horizontal and longer than touchSlop is. Once taken, MOVEs stay intercepted until UP or
     * CANCEL.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return true
        val action = ev.action
        if (action == MotionEvent.ACTION_MOVE && touchState == stateIntercept) {
            return true
        }
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // Measured from the raw DOWN point: 5 px sideways and 30 px down with a slop of 24
                // is taken.
                val distanceX = abs(ev.rawX - touchX)
                val distanceY = abs(ev.rawY - touchY)
                //只有当纵向位移大于水平移动的距离时作为上下移动，才判定为拦截此次手势及后续手势
                if (distanceY > distanceX
                    //此外手势需要大于常规滑动手势的最小距离
                    && distanceY > touchSlop) {
                    touchState = stateIntercept
                }
            }
            MotionEvent.ACTION_DOWN -> {
                schedulerClickReset()
                touchX = ev.rawX
                touchY = ev.rawY
                pointerId = ev.getPointerId(0)

                //非拖动情况下，需要将滑动传递给父控件
                touchState = if (dragging || zoomed) {
                    stateIntercept
                } else {
                    stateIdle
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchState = stateIdle

        }

        //返回true表示当前手势事件已经消费（使用），后续手势也会执行onMotionEvent方法。
        //返回false代表由父 View 控件消费（使用）手势，当前 View 不消费手势，
        //false，后续MotionEvent不会执行当前View的onMotionEvent方法（事件停止传递，此View可以获取到DOWN事件之后的MOVE和UP事件，但是command_cancel事件还是会获取到）
        return touchState != stateIdle
    }

    /**
     * The scale detector sees every event; the gesture detector only sees events while no pinch is
     * under way, so pan and pinch do not both move the image.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!zoomEnabled && !moveEnabled) {
            return true
        }
        if (zoomEnabled) {
            scaleDetector?.onTouchEvent(event)
        }
        // When scaleDetector is null this comparison is false and the gesture detector is skipped.
        if (scaleDetector?.isInProgress == false) {
            gestureDetector?.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.rawX
                touchY = event.rawY
                pointerId = event.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                //是否需要删除标记
                mayDismiss = false
                //1.手势是从上往下
                //2.不缩放状态
                deltaX = (event.rawX - touchX)
                deltaY = (event.rawY - touchY)
                if (zoomed) {
                    //阻止父布局拦截移动事件
                    parent.requestDisallowInterceptTouchEvent(true)
                    moveBy(deltaX, deltaY)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                    // Before a drag starts, upward movement is ignored, so only downward swipes
                    // dismiss.
                    if (!dragging && deltaY < 0) {
                        return true
                    }
                    moveBy(deltaX, deltaY)
                }
                val distanceX = abs(deltaX)
                val distanceY = abs(deltaY)
                //横向位移大于纵向则不标记
                if (distanceX <= distanceY
                    //纵向位移小于0时不标记
                    && deltaY >= 0 && moveEnabled && !zoomed && deltaY > swipeDistance
                ) {
                    mayDismiss = true
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                touchX = event.getX(event.actionIndex)
                touchY = event.getY(event.actionIndex)
                pointerId = event.getPointerId(event.actionIndex)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onSecondaryPointerUp(event)
            }
            // recordClick counts the release first; then the image is dismissed, clipped into view
            // if zoomed, or animated back to identity.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                recordClick(event.rawX, event.rawY)
                if (mayDismiss) {
                    mayDismiss = false
                    animateDismissFast()
                } else if (zoomed) {
                    clipEdge() //修复边界值
                } else {
                    animateReset()
                }
                dragging = false
                gestureEnded = false
            }
        }
        return touchState != stateIdle
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutLeft = left
        layoutRight = right
        layoutBottom = bottom
        // Default target: centred horizontally with its top at the screen bottom, so the shrunk
        // image leaves downward.
        if (!customSize) {
            //仅支持宽度固定的情况
            fixLeft = screenWidth / 2 - fixWidth / 2
            fixTop = screenHeight
        }
        //定位到scale之前
        originX = fixLeft - left
        // Example: screen and view 1080x2000 at 0,0, default target 648x1200: originX = 216 - 216
        // - 0 = 0 and originY = 2000 - 400 - 0 = 1600, so the scaled top lands at y 2000.
        originY = fixTop - top
        //定位到scale之后
        originX -= ((1 - fixScale) * width / 2).toInt()
        originY -= ((1 - fixScale) * height / 2).toInt()
        // These terms centre the scaled view inside the target when the side not chosen by
        // scaleSide does not match exactly.
        originX -= ((fixScale * width - fixWidth) / 2).toInt()
        originY -= ((fixScale * height - fixHeight) / 2).toInt()
    }

    /**
     * Builds black with the given alpha as #AARRGGBB: 0.5 gives 127, hex 7f, so #7f000000; a
     * one-digit value gets a leading zero.
     */
    private fun alphaToColor(alpha: Float): Int {
        val clampedAlpha = min(1.0f, max(0.0f, alpha))
        var hex = Integer.toHexString((clampedAlpha * 255).toInt())
        hex = hex.lowercase(Locale.ROOT)
        return Color.parseColor("#" + (if (hex.length < 2) "0" else "") + hex + "000000")
    }

    fun setMoveEnable(enable: Boolean) {
        moveEnabled = enable
    }

    fun setZoomEnable(enable: Boolean) {
        zoomEnabled = enable
    }

    /**
     * Only stores the values, so they take effect at the next onMeasure and onLayout.
     */
    fun setCustomSize(width: Int, height: Int, left: Int, top: Int, scaleSide: ScaleSide) {
        fixWidth = width
        fixHeight = height
        fixLeft = left
        fixTop = top
        customSize = true
        this.scaleSide = scaleSide
    }

    /**
     * Each measure resets the parent background to opaque black and recomputes fixScale; the
     * default target is 60% of the measured size, e.g. 648 of 1080 gives fixScale 0.6.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        (parent as ViewGroup).setBackgroundColor(alphaToColor(1.0f))
        if (!customSize) {
            fixWidth = (measuredWidth * 0.6).toInt()
            fixHeight = (measuredHeight * 0.6).toInt()
        }
        fixScale = if (scaleSide == ScaleSide.Width) {
            fixWidth * 1.0f / measuredWidth
        } else {
            fixHeight * 1.0f / measuredHeight
        }
    }

    interface ImageEventListener

    fun setEventListener(listener: ImageEventListener) {}
}

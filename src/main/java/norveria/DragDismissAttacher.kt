/*
 * Adds swipe-to-dismiss and enter/exit transitions to a zoomable Drawee image viewer hosted in a
 * FragmentActivity. onTouch tracks pointer 0, and a mostly vertical move while not zoomed in
 * starts a drag. onDragMove then moves and shrinks the image and dims ancestor backgrounds. On
 * release, a downward drag past a quarter of the screen goes to finishDrag, and anything shorter
 * goes to restoreLayout, which springs the image back. finishDrag shrinks the image into the
 * rectangle from ViewerState.findCurrentInfo, or fades it out when there is none, then finishes
 * the activity and resets ViewerState. startEnterAnimation grows the image out of that same
 * rectangle, and hiddenViews are hidden during a drag and shown again on restore.
 */
package norveria

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.FragmentActivity
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import com.netease.cloudmusic.image.attacher.Attacher
import com.netease.cloudmusic.image.attacher.ViewInfo
import app.util4.DisplayUtils
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The Drawee view's context must be a FragmentActivity, because init and the exit paths cast it
 * without checking.
 */
class DragDismissAttacher(draweeView: DraweeView<GenericDraweeHierarchy>) : Attacher(draweeView) {

    companion object

    /**
     * Raw position from the previous move, compared with the next move to tell vertical from
     * horizontal motion.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Raw position of pointer 0 at touch-down; drag offset, shrink amount and dismiss distance are
     * all measured from here.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Lower bound for scaleX/scaleY while dragging, reached once the finger is 0.4 of
     * screenHeight/1.5 away from downY.
     */
    private var minScale = 0.6f
    /**
     * Measured once at construction in pixels, so later rotation or resizing is not reflected.
     */
    private val screenWidth: Float
    private val screenHeight: Float
    /**
     * Ancestors of the Drawee view that had a background at touch-down; their colour is replaced
     * by the scrim while dragging.
     */
    private var backgroundViews: ArrayList<View> = ArrayList()
    /**
     * Views hidden while a drag is in progress and made visible again when restoreLayout finishes.
     */
    private var hiddenViews: ArrayList<View> = ArrayList()
    // 是否支持滑动退出
    private var enabled = true
    /**
     * Set when a second pointer goes down; ACTION_CANCEL uses it to choose between restoring the
     * layout and releasing the parent.
     */
    private var multiTouch = false
    /**
     * Size of the drawn image inside the view, filled by updateImageBounds and used as the start
     * or end size of the transitions.
     */
    private var imageWidth = 0f
    private var imageHeight = 0f
    /**
     * True from the first accepted move until release; later moves then skip the direction test.
     */
    private var dragging = false
    /**
     * Lets other code end the viewer the same way a completed drag does.
     */
    var eventForwarder: TouchEventListener
        private set
    private val rootView: View

    init {
        screenHeight = DisplayUtils.getRealOrFallbackHeight(getDraweeView()?.context).toFloat()
        screenWidth = DisplayUtils.getScreenWidthFor(getDraweeView()?.context).toFloat()
        eventForwarder = object : TouchEventListener {
            override fun onMotionEvent(event: MotionEvent) {
                finishDrag(event)
            }
        }
        // Fails with a ClassCastException if the context is not a FragmentActivity.
        rootView = (getDraweeView()?.context as FragmentActivity).window.decorView.rootView
        if (enabled) {
            // enabled is read only here, so calling setEnabled after construction does not change
            // whether the walk runs; the walk runs 200 ms later and records only views visible at
            // that moment.
            getDraweeView()?.postDelayed({ collectHiddenViews(rootView as ViewGroup) }, 200)
        }
    }

    fun setEnabled(value: Boolean) {
        this.enabled = value
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Fades alpha from 1 to 0 over 200 ms; the frame whose value is exactly 0 hides the view,
     * finishes the activity and clears ViewerState.
     */
    private fun fadeOut() {
        val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            getDraweeView()?.alpha = value
            if (value == 0.0f) {
                getDraweeView()?.visibility = View.GONE
                (getDraweeView()?.context as FragmentActivity).finish()
                ViewerState.reset()
            }
        }
        animator.setDuration(200).start()
    }

    /**
     * Backgrounds are cleared and views hidden first, and the image size is measured before
     * animateToCard reads imageWidth and imageHeight. The tap listener is then told about the
     * release point.
     */
    private fun finishDrag(event: MotionEvent) {
        clearBackgrounds()
        hiddenViews.forEach { it.visibility = View.GONE }
        updateImageBounds()
        val cur = ViewerState.findCurrentInfo()
        if (cur != null) {
            animateToCard(cur)
        } else {
            fadeOut()
        }
        getOnViewTapListener()?.onViewTap(getDraweeView(), event.rawX, event.rawY)
    }

    /**
     * Turns the current scale into a real layout size before animating. For example, imageWidth
     * 1000 at scaleX 0.6 gives a width of 600; in a 1080-wide view that gives offsetX 240. Scale
     * is reset to 1 and x is moved by the offset so the image stays where it appeared.
     */
    private fun animateToCard(cur: ViewInfo) {
        val view = getDraweeView() ?: return
        val width = (imageWidth * view.scaleX)
        val height = (imageHeight * view.scaleX)
        val offsetX = (view.width - width) / 2
        val offsetY = (view.height - height) / 2
        // Clearing padding makes the new layout size cover only the image.
        view.setPadding(0, 0, 0, 0)
        val layoutParams = view.layoutParams
        layoutParams.width = width.toInt()
        layoutParams.height = height.toInt()
        view.layoutParams = layoutParams
        view.scaleX = 1f
        view.scaleY = 1f
        view.x = view.x + offsetX
        view.y = view.y + offsetY
        (view.hierarchy).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
        val locations = IntArray(2)
        view.getLocationOnScreen(locations)
        // Snapshot of the starting size and position, used as the interpolation start.
        val info = ViewInfo(layoutParams.width, layoutParams.height, view.y.toInt(), view.x.toInt(), 0)
        val s = ValueAnimator.ofFloat(view.y, cur.top.toFloat())
        s.addUpdateListener {
            val value = it.animatedValue as Float
            // Progress is derived from y alone. For example, start top 400 and target top 100 give
            // percent 0.5 at y 250, and width, height and x are interpolated by the same fraction.
            val percent = (value - info.top) / (cur.top.toFloat() - info.top.toFloat())
            val layoutParams = view.layoutParams
            layoutParams.width = (cur.width.toFloat() + (width - cur.width.toFloat()) * (1 - percent)).toInt()
            layoutParams.height = (cur.height.toFloat() + (height - cur.height.toFloat()) * (1 - percent)).toInt()
            view.x = info.left.toFloat() + (cur.left.toFloat() - info.left.toFloat()) * percent
            view.y = value
            view.layoutParams = layoutParams
            // The last frame lands exactly on cur.top, which ends the viewer.
            if (percent == 1f) {
                view.visibility = View.GONE
                (view.context as FragmentActivity).finish()
                ViewerState.reset()
            }
        }
        s.setDuration(200).start()
    }

    /**
     * Animates scale and translation back to identity over 200 ms. When it ends, hidden views
     * reappear and every collected background becomes opaque black.
     */
    private fun restoreLayout() {
        val view = getDraweeView() ?: return
        view.animate().apply {
            setDuration(200)
            scaleY(1f)
            scaleX(1f)
            translationX(0f)
            translationY(0f)
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    for (view in hiddenViews) {
                        view.visibility = View.VISIBLE
                    }
                    for (view in backgroundViews) {
                        view.setBackgroundColor(computeScrimColor(1.0f))
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }.start()
    }

    // Black with an alpha clamped to [0.3, 1], as "#AA000000"
    private fun computeScrimColor(percent: Float): Int {
        // For example, percent 0.8 gives 204, which is "cc" and produces #cc000000; percent 0.1 is
        // raised to 0.3, giving 76, which is "4c".
        val alpha = Integer.toHexString((max(0.3f, min(1f, percent)) * 255).toInt()).lowercase(Locale.getDefault())
        return Color.parseColor("#${if (alpha.length < 2) "0" else ""}${alpha}000000")
    }

    private fun onDragMove(event: MotionEvent) {
        // Uses the vertical distance only, in either direction. For example, screenHeight 1920
        // gives a divisor of 1280, so a 320 px drag gives percent 0.75 and scrimPercent 0.55.
        // Scale bottoms out at 0.6 once the drag reaches 512 px.
        val percent = 1 - abs(event.rawY - downY) / (screenHeight / 1.5f)
        val scrimPercent = 0.80f - abs(event.rawY - downY) / (screenHeight / 1.5f)
        for (view in backgroundViews) {
            // Only ancestors that currently draw a background are recoloured.
            if (view.background != null) {
                view.setBackgroundColor(computeScrimColor(scrimPercent))
            }
        }
        // Translation follows the finger relative to the touch-down point, so the image moves with
        // the finger rather than jumping to it.
        getDraweeView()?.translationX = (event.rawX - downX)
        getDraweeView()?.translationY = (event.rawY - downY)
        getDraweeView()?.scaleX = max(minScale, percent)
        getDraweeView()?.scaleY = max(minScale, percent)
        lastX = event.rawX
        lastY = event.rawY
        dragging = true
    }

    /**
     * Recursive walk of the window's views. A visible ViewGroup tagged "scrollGone" is recorded
     * whole without looking inside it. Other groups are only descended into, and visible leaf
     * views other than the Drawee view are recorded.
     */
    private fun collectHiddenViews(currentView: ViewGroup) {
        for (index in 0 until currentView.childCount) {
            val child = currentView.getChildAt(index)
            if (child is ViewGroup) {
                if (child.tag != null && child.tag == "scrollGone" && child.visibility == View.VISIBLE) {
                    hiddenViews.add(child)
                } else {
                    collectHiddenViews(child)
                }
            } else if (child != getDraweeView() && child.visibility == View.VISIBLE) {
                hiddenViews.add(child)
            }
        }
    }

    /**
     * Walks up from the Drawee view's parent, recording each ancestor with a background. The walk
     * stops at the first ancestor whose own parent is null, and that ancestor is not examined.
     */
    private fun collectBackgroundParents() {
        val views = ArrayList<View>()
        var parent: ViewParent? = getDraweeView()?.parent ?: return
        while (parent?.parent != null) {
            parent?.let {
                if ((it as ViewGroup).background != null) {
                    views.add(it)
                }
                parent = it.parent
            }
        }
        backgroundViews.addAll(views)
    }

    /**
     * Seeds the rectangle with the image info size, then lets the Fresco hierarchy write the
     * bounds of the image as actually drawn. The !! means this must not run without a Drawee view.
     */
    private fun updateImageBounds() {
        val bounds = RectF()
        bounds.set(0f, 0f, getImageInfoWidth().toFloat(), getImageInfoHeight().toFloat())
        val view = getDraweeView()!!
        view.hierarchy.getActualImageBounds(bounds)
        imageWidth = bounds.right - bounds.left
        imageHeight = bounds.bottom - bounds.top
    }

    private fun clearBackgrounds() {
        for (view in backgroundViews) {
            // Fully transparent, so the content behind the viewer shows through during the exit
            // animation.
            view.setBackgroundColor(Color.parseColor("#00000000"))
        }
    }

    /**
     * Alpha 0 hides the view until the posted block has placed it on the card rectangle. The block
     * runs after layout, so the image bounds are measurable. Missing card info makes every start
     * value 0.
     */
    fun startEnterAnimation() {
        val view = getDraweeView() ?: return
        view.alpha = 0f
        view.post {
            updateImageBounds()
            // The bottom padding is added to the animated height so the image area itself matches
            // the card.
            val tabBottomHeight = view.paddingBottom.toFloat()
            val navHeight = ViewerState.getNavigationBarHeight(view.context as FragmentActivity)
            (view.hierarchy).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            val layoutParams = view.layoutParams
            layoutParams.width = (ViewerState.findCurrentInfo()?.width ?: 0)
            layoutParams.height = (ViewerState.findCurrentInfo()?.height ?: 0) + tabBottomHeight.toInt()
            view.layoutParams = layoutParams
            view.x = (ViewerState.findCurrentInfo()?.left ?: 0).toFloat()
            view.y = (ViewerState.findCurrentInfo()?.top ?: 0).toFloat()
            view.alpha = 1f
            val width = ValueAnimator.ofFloat((ViewerState.findCurrentInfo()?.width ?: 0).toFloat(), imageWidth)
            val height = ValueAnimator.ofFloat((ViewerState.findCurrentInfo()?.height ?: 0) + tabBottomHeight, imageHeight + tabBottomHeight)
            val x = ValueAnimator.ofFloat((ViewerState.findCurrentInfo()?.left ?: 0).toFloat(), (screenWidth - imageWidth) / 2f)
            // Centres the image in the screen minus bottom padding and navigation bar. For
            // example, 2000 − 1000 − 100 − 100 gives 800, so y is 400.
            val y = ValueAnimator.ofFloat((ViewerState.findCurrentInfo()?.top ?: 0).toFloat(), (screenHeight - imageHeight - tabBottomHeight - navHeight) / 2f)
            width.addUpdateListener {
                val value = it.animatedValue as Float
                val layoutParams = view.layoutParams
                layoutParams.width = value.toInt()
                view.layoutParams = layoutParams
            }
            height.addUpdateListener {
                val value = it.animatedValue as Float
                val layoutParams = view.layoutParams
                layoutParams.height = value.toInt()
                view.layoutParams = layoutParams
            }
            x.addUpdateListener {
                val value = it.animatedValue as Float
                view.x = value
            }
            y.addUpdateListener {
                val value = it.animatedValue as Float
                view.y = value
                // The final frame delivers the exact end value. The view then switches to a
                // full-screen layout above the navigation bar, with FIT_CENTER.
                if (value == (screenHeight - imageHeight - tabBottomHeight - navHeight) / 2f) {
                    val layoutParams = view.layoutParams
                    layoutParams.height = screenHeight.toInt() - navHeight
                    layoutParams.width = screenWidth.toInt()
                    view.layoutParams = layoutParams
                    view.x = 0f
                    view.y = 0f
                    (view.hierarchy).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                }
            }
            val animatorSet = AnimatorSet()
            animatorSet.duration = 200
            animatorSet.playTogether(width, height, x, y)
            animatorSet.start()
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // Only pointer id 0 can start or drive a drag; any other pointer only marks the
                // gesture as multi-touch.
                if (event.getPointerId(event.actionIndex) == 0) {
                    lastX = event.rawX
                    lastY = event.rawY
                    downX = event.rawX
                    downY = event.rawY
                    dragging = false
                    collectBackgroundParents()
                    // Keeps ancestors from stealing the vertical moves that may become a drag.
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                    // A running fling from an earlier gesture is cancelled so the new touch starts
                    // from a still image.
                    cancelFling()
                } else {
                    multiTouch = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging && enabled && event.getPointerId(event.actionIndex) == 0) {
                    onDragMove(event)
                    return getGestureDetector().onTouchEvent(event)
                } else if (enabled && event.getPointerId(event.actionIndex) == 0 && getScale() <= 1.0f && abs(event.rawX - lastX) < abs(event.rawY - lastY)) {
                    hiddenViews.forEach { it.visibility = View.GONE }
                    onDragMove(event)
                    dragging = true
                    return getGestureDetector().onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging && enabled && event.getPointerId(event.actionIndex) == 0) {
                    // Only downward travel counts. For example, on a 1920 px screen the finger
                    // must end more than 480 px below where it went down.
                    if (event.rawY - downY > screenHeight / 4) {
                        finishDrag(event)
                        return true
                    } else {
                        dragging = false
                        restoreLayout()
                    }
                } else {
                    // Releases that were not drags still reach the gesture detector, so taps keep
                    // working.
                    getGestureDetector().onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (event.getPointerId(event.actionIndex) == 0) {
                    restoreLayout()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (multiTouch) {
                    restoreLayout()
                    multiTouch = false
                } else {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }

        // Every event, including ones handled above, also goes to the scale/drag detector.
        val update = getScaleDragDetector()
        val wasScaling = update.isScaling()
        val wasDragging = update.isDragging()
        val touchResult = update.onTouchEvent(event)
        // True only if no scaling was in progress either before or after this event; the same
        // holds for dragging on the next line.
        val noScale = !wasScaling && !update.isScaling()
        val noDrag = !wasDragging && !update.isDragging()
        setBlockParentIntercept(noScale && noDrag)
        // Returns true when the gesture detector consumes the event, otherwise the scale/drag
        // detector's result.
        return if (!getGestureDetector().onTouchEvent(event)) touchResult else true
    }
}

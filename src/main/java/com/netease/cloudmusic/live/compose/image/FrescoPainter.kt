package com.netease.cloudmusic.live.compose.image

import android.graphics.drawable.Animatable
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.DraweeHolder
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.core.iimage.IImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.ServiceLocator
import painter.WrapperPainter
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback
import kotlinx.coroutines.flow.combine
import kotlin.math.roundToInt

@Stable
class FrescoPainter(
    private val parentScope: CoroutineScope,
    request: ImageRequest2,
) : Painter(), RememberObserver {

    private var scope: CoroutineScope? = null
    private var job: Job? = null
    private var wrapper: DrawableWrapperCompat? = null

    private var lifecycleObserver: LifecycleObserver? = null
    private var lifecycle: Lifecycle? = null

    private var animatable: Animatable? = null

    var remembered = false

    private val sizeState: MutableState<Size> = mutableStateOf(Size.Zero)
    private val alphaState: MutableState<Float> = mutableStateOf(1f)
    private val colorFilterState: MutableState<ColorFilter?> = mutableStateOf(null)
    private val painterState: MutableState<Painter?> = mutableStateOf(null)

    /**
     * The [StateComparer] used to compare [Snapshot]s to determine whether this Fresco Painter
     * should start a new request when its request or size changes.
     */
    var comparer: StateComparer = StateComparer.defaultComparer

    private val stateHolder: MutableState<PainterState> = mutableStateOf(PainterState.Empty)
    private val requestState: MutableState<ImageRequest2> = mutableStateOf(
        request
    )

    /** The current Fresco image request. */
    var request: ImageRequest2
        get() = requestState.value
        set(value) {
            requestState.value = value
        }

    /**
     * The current state of this `FrescoPainter`.
     *
     * @see PainterState
     */
    var state: PainterState
        get() = stateHolder.value
        private set(value) {
            stateHolder.value = value
        }

    var painter: Painter?
        get() = painterState.value
        set(value) {
            painterState.value = value
        }

    /**
     * The size this [FrescoPainter] was last drawn at. This is set during [onDraw] and is used
     * as the size of the loading drawable and of the Fresco request.
     */
    private var sizeValue: Size
        get() = sizeState.value
        set(value) {
            sizeState.value = value
        }

    /**
     * The alpha to render the painter with. This is set by [applyAlpha].
     */
    private var alpha: Float
        get() = alphaState.value
        set(value) {
            alphaState.value = value
        }

    /**
     * The color filter to render the painter with. This is set by [applyColorFilter].
     */
    private var colorFilter: ColorFilter?
        get() = colorFilterState.value
        set(value) {
            colorFilterState.value = value
        }

    /**
     * Returning true tells Compose that this painter applies alpha itself at draw time.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    /**
     * Returning true tells Compose that this painter applies the color filter itself at draw time.
     */
    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    /**
     * Stays Unspecified until painter is set.
     */
    override val intrinsicSize: Size get() = painter?.intrinsicSize ?: Size.Unspecified

    /**
     * The hierarchy is built once from the constructor's request. A later request does not change
     * the fade duration, and a null duration means no fade.
     */
    private val draweeHolder: DraweeHolder<*> = DraweeHolder.create(
        GenericDraweeHierarchyBuilder(request.context.resources)
            .setFadeDuration(request.fadeDuration ?: 0)
            .build(), request.context
    )

    val draweeHolderValue
        get() = draweeHolder

    /**
     * Abandoning a Painter is equivalent to it being forgotten.
     */
    override fun onAbandoned() { onForgotten() }

    override fun DrawScope.onDraw() {
        // Storing the size makes the sizeValue snapshotFlow emit, which can start a request sized
        // to the draw area.
        sizeValue = size
        painter?.apply { draw(size, alpha, colorFilter) }
    }

    /**
     * Cancel the running work, remove the lifecycle observer, detach Fresco's drawable and stop
     * animations.
     */
    override fun onForgotten() {
        // Cancelling the scope also cancels the collector and any load job started in it.
        scope?.cancel()
        scope = null

        job?.cancel()
        job = null

        // The observer object is kept so a later reload can register it again.
        lifecycleObserver?.let { lifecycle?.removeObserver(it) }
        lifecycle = null

        draweeHolder.onDetach()

        animatable?.stop()
    }

    /**
     * Start observing [request], [sizeState], and lifecycle changes. Attach Fresco's drawable to the
     * window on [Lifecycle.Event.ON_START].
     */
    override fun onRemembered() {
        if (remembered) return
        // Start a new scope to collect the state of this FrescoPainter.
        scope?.cancel()
        val parentJob = parentScope.coroutineContext[Job]
        // The new scope's job is a child of the parent's job, so cancelling the parent also
        // cancels this work. As a SupervisorJob, one failed load coroutine does not cancel the
        // collector or other children.
        scope = CoroutineScope(parentScope.coroutineContext + SupervisorJob(parentJob)).apply {
            launch {
                var previous: Snapshot? = null
                combine(
                    snapshotFlow { request },
                    snapshotFlow { sizeValue }
                ) { request, size -> request to size }
                    .collect { (request, size) ->
                        // normalize() returns null for a size that can't be used; skip it.
                        val normalizedSize = size.normalizeSize() ?: return@collect

                        // The snapshot records the state before this reload. The default comparer
                        // therefore reloads a request that returns after a period of empty data,
                        // even if it equals the previous one.
                        val current = Snapshot(state, request, normalizedSize)
                        // Empty data starts no load. The snapshot is still stored as previous, so
                        // the next non-empty request is compared against it.
                        if (request.data.isEmpty()) {
                            state = PainterState.Empty
                        } else {
                            observeState(previous, current)
                        }
                        previous = current
                    }
            }
        }
    }

    private fun CoroutineScope.observeState(previous: Snapshot?, current: Snapshot) {
        if (!comparer.shouldReload(previous, current)) {
            return
        }
        // Observe the current Fresco request's lifecycle.
        if (lifecycleObserver == null) {
            // Created only once and then moved between lifecycles on each reload.
            lifecycleObserver = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> draweeHolder.onAttach()
                    Lifecycle.Event.ON_STOP -> draweeHolder.onDetach()
                    else -> Unit
                }
            }
        }
        // Detach from the old lifecycle before adding to the new one. Otherwise the old
        // lifecycle's ON_START and ON_STOP would still attach and detach the shared holder.
        lifecycleObserver?.let {
            lifecycle?.removeObserver(it)
            current.request.lifecycle?.addObserver(it)
        }
        // When the request has no lifecycle this becomes null, and nothing calls onAttach on the
        // holder for it.
        lifecycle = current.request.lifecycle

        // Stop any running Fresco drawable animations.
        animatable?.stop()

        // Start a new Fresco request.
        job?.cancel()
        // Launched in the painter's scope, so cancelling that scope in onForgotten also cancels
        // this job.
        job = launch {
            // Take the drawable out of the outgoing wrapper before a new wrapper wraps it, so one
            // drawable is never held by two wrappers.
            wrapper?.drawable = PlaceholderDrawable
            // While loading, show the holder's current drawable or else the request's placeholder.
            val drawable = draweeHolder.topLevelDrawable ?: current.request.resolvePlaceholder()
            // Uses the latest drawn size rather than the snapshot's normalized size.
            state = PainterState.Loading(WrapperPainter(SizedDrawableWrapper(drawable, sizeValue).also { wrapper = it }))
            // Create a listener for the image request.
            val listener = object : ImageLoadCallback() {

                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    // Kept so that forgetting the painter or starting the next reload can stop the
                    // animation.
                    this@FrescoPainter.animatable = animatable
                    request.listener?.onFinalImageSet(id, imageInfo, animatable)
                    // With no drawable and no placeholder, the state stays Loading.
                    val drawable = draweeHolder.topLevelDrawable ?: current.request.resolvePlaceholder() ?: return
                    // A null animated or looping flag counts as false.
                    if (request.animated == true) {
                        // Start the animation again each time it stops.
                        if (request.looping == true) {
                            val listener: AnimatedImageListener = object : AnimatedImageListener {
                                override fun onAnimationStop(drawable: AnimatedDrawable2) {
                                    // Restarts on the main thread. Once the painter is forgotten,
                                    // scope is null and the loop ends.
                                    scope?.launch(Dispatchers.Main) { animatable?.start() }
                                }
                            }
                            (animatable as? AnimatedDrawable2)?.setAnimationListener(listener)
                        }
                        animatable?.start()
                    }
                    wrapper?.drawable = PlaceholderDrawable
                    state = PainterState.Success(WrapperPainter(SizedDrawableWrapper(drawable, sizeValue).also { wrapper = it }))
                }
            }

            draweeHolder.applyRequest(current.request)

            // Show the drawable when the image request starts.
            draweeHolder.topLevelDrawable?.setVisible(true, true)

            // Execute the Fresco request.
            val fresco = ServiceLocator.getService(IImage::class.java)
            // Sizes are rounded to whole pixels, so 99.6 x 40.4 becomes 100 x 40. A null
            // blurRadius is sent as 0.
            draweeHolder.controller = fresco.obtainController(
                current.size.width.roundToInt(),
                current.size.height.roundToInt(),
                null,
                current.request.data,
                false,
                2048f,
                false,
                current.request.blurRadius ?: 0,
                current.request.animated != true,
                false,
                0f,
                null,
                null,
                listener,
                2048f,
                true,
                0f
            )
        }
    }

    /**
     * Possible states of a [FrescoPainter].
     */
    sealed class PainterState {

        /**
         * The [Painter] to be rendered using the canvas.
         */
        abstract val painter: Painter?

        /**
         * The [FrescoPainter] is empty. This is the initial state and the state while the request
         * has no data.
         */
        object Empty : PainterState() {
            override val painter: Painter? get() = null
        }

        /**
         * The [FrescoPainter] is currently loading.
         */
        data class Loading(
            override val painter: Painter?,
        ) : PainterState()

        /**
         * The image has been loaded.
         */
        data class Success(
            override val painter: Painter
        ) : PainterState()
    }

    /**
     * A snapshot of a [FrescoPainter]'s state. Given new [Snapshot], a painter can determine whether
     * it should load a new Fresco request.
     */
    data class Snapshot(
        val state: PainterState,
        val request: ImageRequest2,
        val size: Size,
    )

    /**
     * A functional interface that compares the states of a [FrescoPainter] to determine whether
     * the Fresco request should be restarted.
     */
    fun interface StateComparer {

        /**
         * Return true if the Fresco request should be restarted.
         */
        fun shouldReload(previous: Snapshot?, current: Snapshot): Boolean

        companion object {
            /** Used to compare the [previous] [Snapshot] of a painter with its [current] [Snapshot]. */
            @JvmField
            val defaultComparer: StateComparer = DefaultStateComparer
        }
    }

    /**
     * Restart the Fresco request if the request is different or the painter
     * is in the empty state.
     */
    private object DefaultStateComparer : StateComparer {
        override fun shouldReload(previous: Snapshot?, current: Snapshot): Boolean {
            // The first snapshot always reloads because previous is null. A change in size alone
            // never reloads.
            return current.state == PainterState.Empty || previous?.request != current.request
        }
    }
}

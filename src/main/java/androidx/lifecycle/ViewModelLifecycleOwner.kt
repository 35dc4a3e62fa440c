package androidx.lifecycle

/**
 * A [LifecycleOwner] that lives as long as a [ViewModel]: resumed once created, destroyed when the
 * view model is cleared (it is added to the view model as a closeable), so observers registered
 * with it are removed then.
 */
class ViewModelLifecycleOwner : LifecycleOwner, AutoCloseable {

    private val registry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.RESUMED
    }

    override val lifecycle: Lifecycle
        get() = registry

    override fun close() {
        registry.currentState = Lifecycle.State.DESTROYED
    }
}

private const val KEY_VIEW_MODEL_LIFECYCLE = "androidx.lifecycle.ViewModelLifecycleOwner"

/**
 * The lifecycle owner of [viewModel], created on the first call and the same one after that.
 */
fun getLifecycleOwner(viewModel: ViewModel): LifecycleOwner {
    return viewModel.getCloseable<ViewModelLifecycleOwner>(KEY_VIEW_MODEL_LIFECYCLE)
        ?: ViewModelLifecycleOwner().also { viewModel.addCloseable(KEY_VIEW_MODEL_LIFECYCLE, it) }
}

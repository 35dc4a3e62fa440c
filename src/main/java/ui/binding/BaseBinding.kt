package ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner

/**
 * 以 [BINDING] 布局作为视图的 plugin：显示时创建并附着绑定，隐藏超过 [timeout] 后解除绑定。
 */
abstract class BaseBinding<BINDING : ViewDataBinding, T>(
    protected val locator: ViewContainer,
    lifecycleOwner: LifecycleOwner,
    timeout: Long = 0L
) : TimeoutPlugin<T>(null, timeout, lifecycleOwner) {

    private var currentBinding: BINDING? = null

    /**
     * The bound layout, or null before the first show and after detachBinding.
     */
    val binding: BINDING?
        get() = currentBinding

    protected val layoutRes: Int
        get() = getLayoutId()

    abstract fun getLayoutId(): Int

    protected fun setBinding(binding: BINDING?) {
        currentBinding = binding
    }

    /**
     * Visibility strategy for updateVisibility: 1 toggles visibility, 2 detaches the view and
     * re-adds it.
     */
    open fun getMode(): Int {
        return 1
    }

    /**
     * A shared binding stays bound when detached.
     */
    open fun isShared(): Boolean {
        return false
    }

    /**
     * Inflates layoutRes with the locator's parent for layout params, without attaching it.
     */
    protected open fun createCache(): BindingCache<BINDING> {
        val parent = locator.parent
        val binding: BINDING = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), layoutRes, parent, false
        )
        return BindingCache(binding)
    }

    /**
     * An existing binding only has its root moved back under the locator. Otherwise the cache (or
     * a new one) becomes the binding, its root is added and onBound runs.
     */
    protected open fun attachCache(cache: BindingCache<BINDING>?) {
        val current = binding
        if (current != null) {
            var parent = current.root.parent
            if (parent is ViewGroup && parent != locator.parent) {
                parent.removeView(current.root)
                parent = null
            }
            if (parent == null) {
                locator.addView(current.root)
            }
            return
        }
        val real = cache ?: createCache()
        val binding = real.binding ?: return
        setBinding(binding)
        locator.addView(binding.root)
        onBound(binding)
    }

    protected fun onBound(binding: BINDING) {
        bindView(binding)
    }

    /**
     * Called once each time a new binding is attached.
     */
    open fun bindView(binding: BINDING) {
    }

    /**
     * Called when detachBinding releases a binding that is not shared.
     */
    open fun onUnbind(binding: BINDING) {
    }

    /**
     * The binding is attached when the plugin goes on screen, before onInfo fills it.
     */
    override fun onPostToggle(show: Boolean) {
        super.onPostToggle(show)
        if (show) attachCache(null)
    }

    override fun onStateChanged(isPlugin: Boolean, meta: T) {
        if (isPlugin) {
            attachCache(null)
        }
        updateVisibility(isPlugin, meta)
        super.onStateChanged(isPlugin, meta)
    }

    /**
     * Mode 1 toggles the root's visibility; mode 2 removes the root and re-adds it to the locator
     * when shown.
     */
    protected open fun updateVisibility(isPlugin: Boolean, meta: T) {
        val root = binding?.root ?: return
        when (getMode()) {
            1 -> root.visibility = if (isPlugin) View.VISIBLE else View.GONE
            2 -> {
                val parent = root.parent
                if (parent is ViewGroup) parent.removeView(root)
                if (isPlugin) locator.addView(root)
            }
        }
    }

    /**
     * After the hide timeout (or on destroy) the binding is released.
     */
    override fun onHidden() {
        super.onHidden()
        detachBinding()
    }

    override fun getView(): View? {
        return binding?.root
    }

    /**
     * Removes the root from the locator. A shared binding stays bound.
     */
    open fun detachBinding() {
        val binding = binding ?: return
        locator.parent.removeView(binding.root)
        if (isShared()) return
        onUnbind(binding)
        setBinding(null)
    }
}

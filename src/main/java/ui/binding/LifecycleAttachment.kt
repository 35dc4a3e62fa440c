/*
 * Provides its own lifecycle that mirrors the owner's events while attached. show registers an
 * observer on the owner that forwards each event into the registry. hide removes that observer and
 * moves the registry to stopped when cached, or to destroyed otherwise, so only a cached
 * attachment can be shown again.
 */
package ui.binding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * 显示时同步 [owner] 的生命周期；隐藏时若 [cached] 则进入 ON_STOP，否则进入 ON_DESTROY。
 */
class LifecycleAttachment(
        private var cached: Boolean,
        private val owner: LifecycleOwner
) : LifecycleOwner, ToggleTarget<Any?> {

    private val registry: LifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = registry

    override fun show(info: Any?) {
        owner.lifecycle.addObserver(observer)
    }

    override fun hide(info: Any?) {
        owner.lifecycle.removeObserver(observer)
        registry.handleLifecycleEvent(
                if (cached) Lifecycle.Event.ON_STOP else Lifecycle.Event.ON_DESTROY
        )
    }

    private val observer = LifecycleEventObserver { _, e ->
        registry.handleLifecycleEvent(e)
    }

    fun setCached(cached: Boolean) {
        this.cached = cached
    }

    fun getOwner(): LifecycleOwner = owner
}

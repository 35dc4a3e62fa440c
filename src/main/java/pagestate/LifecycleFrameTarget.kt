package pagestate

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import popup.style.PopupStyle
import ui.binding.ToggleTarget

/**
 * Passes show and hide to [target] while [owner] is alive; once the owner is destroyed the
 * target is hidden and later calls are dropped.
 */
open class LifecycleFrameTarget(
    owner: LifecycleOwner,
    private val target: ToggleTarget<PopupStyle>
) : ToggleTarget<PopupStyle> {

    private var destroyed = false

    init {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                destroyed = true
                target.hide(PopupStyle())
            }
        })
    }

    override fun show(info: PopupStyle) {
        if (destroyed) return
        target.show(info)
    }

    override fun getView(): View? = target.getView()

    override fun hide(info: PopupStyle) {
        if (destroyed) return
        target.hide(info)
    }
}

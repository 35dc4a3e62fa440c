/*
 * Shows the dual layout for the focused state and, each time info arrives, binds the right-side
 * click to handleClick, which opens the message detail route.
 */
package app.profile.bottom

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.databinding.DualLayoutBinding
import app.res.LayoutIds
import com.netease.cheers.profile.person.meta.PersonBottomUI
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer

class PersonBottomFocusedHolder(
    locator: ViewContainer, input: LifecycleOwner
) : ViewBindingHolder<DualLayoutBinding, PersonBottomUI>(
    locator, input
) {

    override fun getLayoutId(): Int = LayoutIds.dual_layout

    override fun onInfo(meta: PersonBottomUI, plugin: Boolean) {
        super.onInfo(meta, plugin)

        // Set again on every onInfo, replacing the previous listener rather than adding one.
        binding?.rightLayout?.setOnClickListener { onBottomClick(it) }
    }

    private fun onBottomClick(view: View) {
        handleClick(view)
    }
}

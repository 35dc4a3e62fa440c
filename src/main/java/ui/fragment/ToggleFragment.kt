/*
 * Holds a layout that is not attached at construction and follows the activity-scoped too-short
 * flag of the audio record view model. The flag is observed for the host's view lifecycle, so the
 * host must already have its view.
 */
package ui.fragment

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.binding.ToggleBinding
import chat.input.AudioRecordViewModel
import layoutres.LayoutIdConstants
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer

class ToggleFragment(
    host: Fragment,
    locator: ViewContainer
) : ViewBindingHolder<ToggleBinding, Any>(
    container = locator,
    lifecycleOwner = host,
    attachImmediately = false
) {

    override val layoutId: Int
        get() = LayoutIdConstants.toggleLayout

    private val viewModel: AudioRecordViewModel by host.requireActivity().viewModels()

    init {
        viewModel.tooShortLive.observe(host.viewLifecycleOwner) {
            // When the flag is true, the view is shown at once and showDelayed is then called with
            // 1000 ms; when it is false, the view is hidden.
            if (it) {
                show(null)
                showDelayed(null, 1000L)
            } else {
                hide(null)
            }
        }
    }
}

/*
 * Holds a view-model-driven layout that is not attached at construction and shares the
 * activity-scoped audio record view model with its host. Changes to the recording state, observed
 * for the host's view lifecycle, go to dispatchToggle, and bind hands the view model and lifecycle
 * owner to the binding.
 */
package ui.fragment

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.binding.ViewModelBinding
import chat.input.AudioRecordViewModel
import layoutres.LayoutIdConstants
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import ui.binding.dispatchToggle

class ObservingFragment(
    host: Fragment,
    locator: ViewContainer
) : ViewBindingHolder<ViewModelBinding, Any>(
    container = locator,
    lifecycleOwner = host,
    attachImmediately = false
) {

    /**
     * Scoped to the activity, so every holder created from that activity gets the same instance.
     */
    private val viewModel: AudioRecordViewModel by host.requireActivity().viewModels()

    override val layoutId: Int
        get() = LayoutIdConstants.observingLayout

    init {
        // The host's view must already exist here, because viewLifecycleOwner throws before
        // onCreateView.
        viewModel.recordingLive.observe(host.viewLifecycleOwner) {
            dispatchToggle(it)
        }
    }

    override fun bind(binding: ViewModelBinding) {
        viewModel.amplitudeLive.observe(lifecycleOwner) { }
        binding.viewModel = viewModel
        binding.lifecycleOwner = lifecycleOwner
    }
}

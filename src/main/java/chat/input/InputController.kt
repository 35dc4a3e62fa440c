/*
 * Switches the chat input area between holder types driven by the activity-scoped
 * ChatInputViewModel, and keeps the layout in step with the keyboard and panels. The init block
 * applies the default type and then follows viewModel.state. It also watches two layout listeners
 * and three event-center streams, and finally restores a saved draft once. createHolder maps each
 * type to a presenter built from the shared, lazily created ChildComponents.
 */
package chat.input

import androidx.activity.viewModels
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.netease.cheers.message.impl.ui.InputConstraintLayout
import com.netease.cloudmusic.eventcenter.IEventCenter
import draft.DraftViewModel
import app.message.detail.MessageEventSource
import ui.binding.ToggleTarget
import ui.binding.TypedHolderAdapter
import ui.binding.dispatchToggle
import app.ServiceLocator
import app.binding.ContentLayoutBinding

class InputController constructor(
        private val host: Fragment,
        private val binding: ContentLayoutBinding,
        private val container: InputConstraintLayout,
        private val guideline: Guideline,
        private val defaultType: Int = 1
) : TypedHolderAdapter<Any?, ToggleTarget<Any?>>() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this input state.
     */
    private val viewModel by host.requireActivity().viewModels<ChatInputViewModel>()

    private val eventCenter = ServiceLocator.getService(IEventCenter::class.java).of(MessageEventSource::class.java)

    companion object

    val adapterFactory by lazy {
        ChildComponents(host, binding)
    }

    private val controller by lazy {
        val parent = host.requireActivity()
        ViewModelProvider(parent).get(DraftViewModel::class.java)
    }

    private var lastBottom = 0

    /**
     * Reads host.viewLifecycleOwner, so the controller must be built after the fragment's view
     * exists.
     */
    init {
        updateStatus(defaultType)
        viewModel.state.observe(host.viewLifecycleOwner, Observer {
            updateStatus(it)
        })
        binding.fitSystemWindow.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val paddingBottom = binding.fitSystemWindow.paddingBottom
            // Positive bottom padding counts as the flag; it goes to recordingVisible and
            // keyboardOpen only when it differs from isRecording, while emojyOpen is refreshed on
            // every layout.
            val recording = paddingBottom > 0
            container.emojyOpen = getHolderType() == 2
            if (recording != viewModel.isRecording()) {
                viewModel.recordingVisible.setValue(recording)

                container.keyboardOpen = recording
            }
        }

        binding.linear.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val guideLine = binding.fitSystemWindow.bottom - top
            if (guideLine != lastBottom) {
                lastBottom = guideLine
                binding.linear.post {
                    updateGuideline(guideLine)
                }
            }
        }
        container.inputView = binding.linear
        eventCenter.getVisibleObserver().observeNoSticky(host.viewLifecycleOwner, Observer {
            if (it != null) {
                container.longClicked = it
            }
        })

        eventCenter.getStateObserver().observeNoSticky(host.viewLifecycleOwner, Observer {
            viewModel.closePanel()
        })
        // Keyboard state 4 survives a toggle; any other or unset input type falls back to 1 before
        // the panel closes.
        eventCenter.getToggleObserver().observeNoSticky(host.viewLifecycleOwner, Observer {
            val status = viewModel.inputType.value
            if (status == null || status != 4) {
                viewModel.resetState(1)
            } else {
                viewModel.resetState(4)
            }
            viewModel.closePanel()
        })
        restoreDraftIfNeeded()
    }

    private fun updateGuideline(guideline: Int) {
        this.guideline.setGuidelineEnd(guideline)
    }

    private fun restoreDraftIfNeeded() {
        // markRestored runs after the toggle, so the activity-scoped draft model shows the tips
        // only once.
        if (controller.needsRestore()) {
            adapterFactory.tipsHelper.dispatchToggle(true)
            controller.markRestored()
        }
    }

    /**
     * Every status maps to null data.
     */
    override fun getStatusData(status: Int): Any? {
        return null
    }

    override fun createHolder(holderType: Int): ToggleTarget<Any?> {
        when (holderType) {
            // State 3 is voice input (the audio button's toggle, the record panel's way back to 1);
            // 4 is the party bar's keyboard state.
            3 -> {
                return FirstTabAdapter(adapterFactory)
            }
            // Passes the current inputType, defaulting to 1, which decides which children
            // InputTypeAdapter adds.
            2 -> {
                return InputTypeAdapter(adapterFactory, viewModel.inputType.value ?: 1)
            }
            4 -> {
                return ThirdTabAdapter(adapterFactory)
            }
            else -> {
                return SecondTabAdapter(adapterFactory)
            }
        }
    }
}

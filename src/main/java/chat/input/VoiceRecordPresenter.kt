/*
 * Drives a hold-to-record voice panel. Pressing the record button keeps the screen on and starts
 * recording, and dragging outside the button marks the recording as cancelling. Releasing stops
 * the recording, and it counts as cancelled when the finger is released outside the button or
 * within one second of the press. The recording itself lives in an AudioRecordViewModel scoped to
 * the activity. The toggle button and the panel state go through ChatInputViewModel, which the
 * emoji panel shares.
 */
package chat.input

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import app.binding.NimTransManager
import app.res.LayoutIdConstants
import app.res.StringRes2
import com.netease.cheers.message.impl.session.meta.loadString
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer

internal class VoiceRecordPresenter(
    private val host: Fragment,
    locator: ViewContainer,
) : ViewBindingHolder<NimTransManager, Any?>(locator, host, 30000L) {

    private val recordViewModel by lazy {
        ViewModelProvider(host.requireActivity()).get(
            AudioRecordViewModel::class.java
        )
    }

    private val chatViewModel: ChatInputViewModel by host.requireActivity().let { activity ->
        ViewModelLazy(
            ChatInputViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory }
        )
    }

    /**
     * Set on each press and read on release to measure how long the press lasted.
     */
    private var pressStartTime = 0L

    override fun getLayoutId() = LayoutIdConstants.voiceRecordPanel

    @SuppressLint("ClickableViewAccessibility")
    override fun bindView(binding: NimTransManager) {
        with(binding) {
            lifecycleOwner = this@VoiceRecordPresenter.lifecycleOwner
            chatVM = chatViewModel
            toggleButton.setOnClickListener { onRecordClick(it) }
            recordButton.setOnClickListener { onEmptyClick(it) }
            recordButton.setOnTouchListener { v, event -> onRecordTouch(this, v, event) }
        }
    }

    private fun onRecordClick(v: View) = runWithGuard { chatViewModel.toggleState() }

    private fun onEmptyClick(v: View) = Unit

    /**
     * Returns true only for ACTION_DOWN. That claims the gesture, so the MOVE, UP and CANCEL
     * events that follow reach this listener.
     */
    private fun onRecordTouch(viewBinding: NimTransManager, v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.isPressed = true
                viewBinding.recordHint.text = loadString(StringRes2.recordPressedHint)
                startRecording()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                viewBinding.recordHint.text = loadString(StringRes2.recordReleasedHint)
                // The cancel decision is taken from the release point, not from the last MOVE
                // state.
                finishRecording(isOutsideView(v, event))
                v.isPressed = false
            }

            MotionEvent.ACTION_MOVE -> {
                setCancelled(isOutsideView(v, event))
            }
        }
        return false
    }

    private fun setCancelled(cancelled: Boolean) = getRecordViewModel().updateCancelling(cancelled)

    /**
     * Compares raw screen coordinates with the view's on-screen box. The bottom edge is not
     * checked, and the top allows a 40-pixel margin, so a finger 30 px above the view still counts
     * as inside.
     */
    private fun isOutsideView(v: View, event: MotionEvent): Boolean {
        val viewX = IntArray(2)
        v.getLocationOnScreen(viewX)
        val outOfBounds = (
                event.rawX < viewX[0]
                        || event.rawX > viewX[0] + v.width
                        || event.rawY < viewX[1] - 40
                )
        return outOfBounds
    }

    private fun runWithGuard(runnable: () -> Unit) {
        if (chatViewModel.isRecording()) {
            // Close the panel first and run the action a little later
            chatViewModel.closePanel()
            // A new Handler on the main looper is made for each call, and the action runs 200 ms
            // after closePanel.
            getHandler().postDelayed({
                runnable.invoke()
            }, 200)
        } else {
            // State 2 is switched back to state 1 before the action runs
            if (chatViewModel.currentState == 2) {
                chatViewModel.resetState(1)
            }
            runnable.invoke()
        }
    }

    private fun startRecording() {
        host.requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        pressStartTime = System.currentTimeMillis()
        getRecordViewModel().startRecording()
    }

    private fun finishRecording(cancel: Boolean) {
        // A value of 0 with the mask KEEP_SCREEN_ON clears only that flag and leaves the other
        // window flags as they are.
        host.requireActivity().window.setFlags(
            0,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // A press of one second or less counts as cancelled
        val tooShort = System.currentTimeMillis() - pressStartTime <= 1000
        // For example, an 800 ms press released inside the button still stops with cancel true.
        getRecordViewModel().stopRecording(cancel || tooShort)
    }

    @JvmName("recordViewModelOf")
    private fun getRecordViewModel() = recordViewModel

    /**
     * Read on each access. The fragment's view lifecycle owner is available only while the
     * fragment has a view.
     */
    private val lifecycleOwner get() = host.viewLifecycleOwner

    private fun getHandler() = Handler(Looper.getMainLooper())
}

/*
 * Shows the recording layout bound to the shared RecordViewModel and, on each click, asks for the
 * microphone permission through a dialog before toggling recording. Once granted, any status other
 * than the default cancels the current recording, and the default status starts a new one at the
 * given path. The icon's progress drawable is started and stopped by observing the view model's
 * distinct status, so the animation follows status changes rather than clicks.
 */
package voicerecord

import android.Manifest
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.R
import app.audio.RecordViewModel
import app.databinding.LayoutRecordRecordBinding
import com.netease.cloudmusic.permission.PermissionDialogFragment
import listener.PermissionCallback
import ui.binding.ConstraintLocator
import ui.binding.ViewBindingHolder

/**
 * 申请录音权限并开始或取消录音
 */
class PermissionRecordHolder(
  private val activity: FragmentActivity,
  private val vm: RecordViewModel,
  private val path: String,
  locator: ConstraintLocator
) : ViewBindingHolder<LayoutRecordRecordBinding, String>(locator, activity) {

  private fun onPermissionClick(view: View) {
    PermissionDialogFragment.launch(
        activity,
        Manifest.permission.RECORD_AUDIO,
        object : PermissionCallback {
          override fun onSuccess() {
            // Any non-default status leads to cancel, not only the recording status, so a click in
            // any other state also cancels.
            if (vm.distinctStatus.value != RecordViewModel.STATUS_DEFAULT) {
              vm.cancelRecording()
            } else {
              // 20000L is the same value the drawable built in bindView uses as its default
              // duration, so the bar fills over that same span.
              vm.startRecording(path, 20000L)
            }
          }
        })
  }

  private fun onRecordingStatusChanged(drawable: RecordProgressDrawable, status: Int?) {
    when (status) {
      // Every other status, including a null value, cancels the animator, which leaves the bar
      // where it stopped; the next start() runs it again from 0.
      RecordViewModel.STATUS_RECORDING -> drawable.start()
      else -> drawable.stop()
    }
  }

  override fun getLayoutId(): Int = R.layout.layout_record_record

  override fun bindView(binding: LayoutRecordRecordBinding) {
    binding.lifecycleOwner = activity
    binding.viewModel = vm
    binding.clickListener = View.OnClickListener { onPermissionClick(it) }
    RecordProgressDrawable(activity).apply {
      binding.icon.setImageDrawable(this)
      // The observer is tied to the activity's lifecycle and drives the single drawable created
      // for this binding.
      vm.distinctStatus.observe(activity, Observer { onRecordingStatusChanged(this, it) })
    }
  }
}

/*
 * Keeps one of two holders in the shared root layout, chosen from the RecordViewModel status. Type
 * 1 is the permission and record holder, and type 2 is the upload holder, shown once recording
 * completes. Both view models come from the activity's ViewModelProvider, so the adapter and its
 * holders share the same instances. Init selects type 1 and then observes distinctStatus, passing
 * each mapped type to updateStatus. Both holder types get their path from getStatusData, so the
 * upload holder plays the file the record holder wrote.
 */
package voicerecord

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.audio.AudioViewModel
import app.audio.RecordViewModel
import app.databinding.ProgressButtonBinding
import app.storage.CacheManager
import ui.binding.BasePlugin
import ui.binding.ConstraintLocator
import ui.binding.TypedHolderAdapter
import java.io.File

/**
 * 录音过程的状态管理，根据录音状态在录音和上传两个holder之间切换
 */
class RecordListAdapter(
  private val activity: FragmentActivity,
  private val binding: ProgressButtonBinding
) : TypedHolderAdapter<String, BasePlugin<String>>() {
  /**
   * Activity-scoped, so this is the same instance any other ViewModelProvider(activity) lookup of
   * this class returns.
   */
  private val recordViewModel: RecordViewModel =
      ViewModelProvider(activity).get(RecordViewModel::class.java)
  private val profileViewModel: AudioViewModel =
      ViewModelProvider(activity).get(AudioViewModel::class.java)

  private fun onRecordStatusChanged(status: Int?) {
    updateStatus(
        when (status) {
          // Only completion switches to the upload holder. Every other status, including null or a
          // reset status, maps back to type 1.
          RecordViewModel.STATUS_RECORD_COMPLETE -> 2
          else -> 1
        })
  }

  override fun createHolder(holderType: Int): BasePlugin<String> {
    // Each holder gets its own locator over the same root layout, so both place their views with
    // the same constraints.
    val locator = RecordViewLocator(binding.rootLayout)
    val holder: BasePlugin<String> =
        if (holderType == 2) {
          UploadRecordHolder(
              activity, recordViewModel, profileViewModel, getStatusData(holderType), locator)
        } else {
          PermissionRecordHolder(activity, recordViewModel, getStatusData(holderType), locator)
        }
    holder.setCached(true)
    return holder
  }

  override fun getStatusData(status: Int): String {
    // The status argument is ignored, so both holder types receive the same path from this
    // adapter.
    return CacheManager.getDirPath("Cache") +
        File.separator +
        "record${hashCode()}.m4a"
  }

  /**
   * Places each holder view below the guideline, spanning the parent from start to end and down to
   * its bottom. The 0x0 size lets the constraints decide width and height.
   */
  inner class RecordViewLocator(layout: ConstraintLayout) : ConstraintLocator(layout) {
    override fun addView(view: View) {
      val params = ConstraintLayout.LayoutParams(0, 0)
      params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
      params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
      params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
      params.topToTop = binding.guideline.id
      parent.addView(view, params)
    }
  }

  init {
    // Type 1 is set before observing, so the record holder shows even before distinctStatus emits.
    updateStatus(1)
    recordViewModel.distinctStatus.observe(activity, Observer { onRecordStatusChanged(it) })
  }

  companion object
}

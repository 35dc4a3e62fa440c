/*
 * After recording completes, shows a player for the recorded file with play/pause, cancel and
 * confirm buttons. The player controller gets its source path and duration once, when the holder
 * is constructed. Confirm hands the path and duration from RecordViewModel to
 * AudioViewModel.upload. The observer on uploadRepository handles success by possibly broadcasting
 * and showing a toast, then returning the upload's bucket, key, duration and file size with
 * RESULT_OK and finishing the activity. Cancel stops playback and resets the status, which the
 * adapter maps back to the record holder.
 */
package voicerecord

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.R
import app.audio.AudioViewModel
import app.audio.RecordViewModel
import app.audio.UploadRequest
import app.databinding.MergeRecordPlayerBinding
import app.paging.PageResult2 as PageResult
import app.util4.ToastUtils
import com.netease.appcommon.base.DelayedDialogTask
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import msg.audio.AudioPlayerController
import ui.binding.ConstraintLocator
import ui.binding.ViewBindingHolder
import java.io.File

/**
 * 录音完成后的播放，以及取消，确认操作
 */
class UploadRecordHolder(
  private val activity: FragmentActivity,
  private val vm: RecordViewModel,
  private val profileRecordViewModel: AudioViewModel,
  private val path: String,
  locator: ConstraintLocator
) : ViewBindingHolder<MergeRecordPlayerBinding, String>(locator, activity) {

  private val uploader = AudioPlayerController(activity)

  init {
    // Reads vm.duration only once, at construction, falling back to 0; a value of 12 gives 12000.
    uploader.setAudioSource(
        path, audioDuration = (vm.duration.value ?: 0L).toInt() * 1000)

    // 结果回调
    profileRecordViewModel.uploadRepository.observe(
        activity,
        object :
            DelayedDialogTask<UploadRequest, AwsSuccessKey>(activity, false) {
              override fun onSuccess(pr: PageResult<UploadRequest, AwsSuccessKey>?) {

                // 非打招呼录音时，广播通知资料页语音已更新
                if ("RECORD_FOR_SAY_HI" != pr?.param?.source) {
                  // A null result or a null source also counts as "not say-hi", so the broadcast
                  // and the toast still happen in that case.
                  activity.sendBroadcast(
                      Intent("ns_rn_event_profile_update")
                          .putExtra("voice_change", true))
                  ToastUtils.show(R.string.upload_voice_sucess)
                }

                // 返回上传结果
                val intent = Intent()
                // If data is null, the intent carries no extras, but RESULT_OK is still set and
                // the activity still finishes.
                pr?.data?.let {
                  intent.putExtra("RESULT_BUCKET", it.uploadMeta.bucket)
                  intent.putExtra("RESULT_OBJKEY", it.uploadMeta.key)
                  // The param duration is divided by 1000; for example, 15000 gives 15.
                  intent.putExtra("RESULT_DURATION", (pr.param?.duration ?: 0L) / 1000)
                  // runCatching keeps a failing size lookup from blocking the result. A missing
                  // file gives 0 from File.length.
                  runCatching {
                    intent.putExtra("RESULT_SIZE", File(pr.param?.path ?: "").length())
                  }
                }
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
              }
            })

  }

  private fun onButtonClick(view: View) {
    when (view.id) {
      R.id.cancel -> {
        uploader.stop()
        // The adapter switches back to the record holder on any status other than
        // STATUS_RECORD_COMPLETE.
        vm.resetStatus()
      }
      R.id.confirm -> {
        // The path is read from the view model rather than from this holder's path field, with an
        // empty string and 0 as fallbacks.
        val p = vm.path.value ?: ""
        val d = vm.duration.value ?: 0L
        profileRecordViewModel.upload(p, d)
      }
      R.id.btn_play_pause -> uploader.togglePlayPause()
    }
  }

  override fun getLayoutId(): Int = R.layout.merge_record_player

  override fun bindView(binding: MergeRecordPlayerBinding) {
    binding.lifecycleOwner = activity
    // The layout binds directly to the player controller.
    binding.uploader = uploader
    binding.clickListener = View.OnClickListener { onButtonClick(it) }
  }
}

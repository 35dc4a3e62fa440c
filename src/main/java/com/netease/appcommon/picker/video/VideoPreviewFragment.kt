/*
 * Previews a selected video described by the VideoPickerState in the arguments. Close finishes the
 * host activity; confirm finishes it with RESULT_OK and a "key_select_confirm" extra. On view
 * creation the binding is inflated and given the state and click handler. A background coroutine
 * then reads the video's width, height and rotation from its content URI and writes
 * display-oriented cover dimensions back onto the state's video meta.
 */
package com.netease.appcommon.picker.video

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import app.binding4.TextPairBinding
import app.res.ViewIds
import app.video2.VideoPickerState
import com.netease.appcommon.base.FragmentBase
import com.netease.cloudmusic.im.toInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.AppContext

class VideoPreviewFragment : FragmentBase() {

    /**
     * Read once on first access; a missing or differently typed argument yields null, which leaves
     * the item unset and skips the metadata work.
     */
    private val videoConfigLazy = lazy {
        arguments?.getSerializable("key_video_config") as? VideoPickerState
    }

    private val videoConfig get() = videoConfigLazy.value

    private var binding: TextPairBinding? = null

    private fun handleClick(v: View) {
        when (v.id) {
            ViewIds.close -> {
                activity?.finish()
            }
            ViewIds.confirm -> {
                val data = Intent()
                data.putExtra("key_select_confirm", true)
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }
    }

    private fun initViews() {
        binding?.setItem(videoConfig)
        binding?.setClickListener(View.OnClickListener(this::handleClick))
        // The work needs video meta, an attached activity and a binding to start, and runs in
        // lifecycleScope so it is cancelled with the fragment.
        videoConfig?.videoMeta?.let { videoMeta ->
            activity?.let { activity ->
                binding?.let { binding ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        val metadataRetriever = MediaMetadataRetriever()
                        // The nested finally blocks close the descriptor before the retriever is
                        // released, and release the retriever even if opening the descriptor
                        // throws.
                        try {
                            val descriptor = AppContext.getContext().contentResolver.openFileDescriptor(Uri.parse(videoMeta.videoUrl), "r")
                            try {
                                metadataRetriever.setDataSource(descriptor?.fileDescriptor)
                                val videoWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                                val videoHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                                val rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
                                // Rotation 90 or 270 means the frames are shown sideways, so width
                                // and height swap: a 1920x1080 stream with rotation 90 gets cover
                                // width 1080 and height 1920.
                                when (rotation) {
                                    90, 270 -> {
                                        videoMeta.coverImgWidth = videoHeight
                                        videoMeta.coverImgHeight = videoWidth
                                    }
                                    else -> {
                                        videoMeta.coverImgWidth = videoWidth
                                        videoMeta.coverImgHeight = videoHeight
                                    }
                                }
                            } finally {
                                descriptor?.close()
                            }
                        } finally {
                            metadataRetriever.release()
                        }
                        withContext(Dispatchers.Main) {

                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        mainBinding: ViewDataBinding?
    ): View {
        // Inflated without a parent; the binding must be stored before initViews, which reaches
        // the views only through the field.
        val binding = TextPairBinding.inflate(LayoutInflater.from(context))
        this.binding = binding
        initViews()
        return binding.root
    }

}

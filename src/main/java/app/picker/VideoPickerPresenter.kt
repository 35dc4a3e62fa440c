/*
 * Handles taps and confirmation for video selection, keeping numbered picks in the view model's
 * preview list. A video is added only after it passes a duration limit and a size limit read from
 * ConfigStore, and a toast explains any refusal. Deselecting renumbers the remaining picks from 1
 * and re-enables grid items if the list had been full. onComplete returns paths and thumbnails as
 * the activity result and then finishes the host.
 */
package app.picker

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.media.picker.PickerViewModel
import app.util4.ToastUtils
import com.netease.appcommon.picker.ImagePickerAdapter
import com.netease.appcommon.picker.SelectionListener
import com.netease.appcommon.picker.meta.MediaInfo
import resources.R
import config.ConfigStore
import imagebrowser.ImageBrowserItem
import imagebrowser.ImageBrowserParams

class VideoPickerPresenter(
        private val showImage: ImageBrowserParams?,
        val host: FragmentActivity,
        private val adapter: ImagePickerAdapter?
) : SelectionListener {
    /**
     * Lazily taken from the host activity's ViewModelStore, so it shares previewMedia and
     * selectedMedia with other users of that activity's PickerViewModel.
     */
    private val viewModel by lazy {
        ViewModelProvider(host)[PickerViewModel::class.java]
    }

    override fun onMediaSelected(info: MediaInfo) {
        val maxCount = showImage?.maxCount ?: 1

        if (info.selected.get()) {
            info.selected.set(false)
            // Count taken before removal; if it had reached maxCount, every grid item is
            // re-enabled below.
            val currentSelected = viewModel.previewMedia.value?.size ?: 0
            viewModel.removePreview(info)
            val size = viewModel.previewMedia.value?.size ?: 0
            // Positions become numbers: with picks A1, B2, C3, removing A leaves B1, C2.
            for (index in 0 until size) {
                viewModel.previewMedia.value?.get(index)?.selectedNum?.apply {
                    set(index + 1)
                }

            }
            if (currentSelected >= maxCount) {
                adapter?.currentList?.forEach { mediaInfo ->
                    if (mediaInfo != null) {
                        mediaInfo.disable.set(false)
                        // Looked up by path because entries built in onSelectionChanged are
                        // separate MediaInfo objects from the adapter's items.
                        viewModel.previewMedia.value?.firstOrNull { item ->
                            item.path == mediaInfo.path
                        }?.let { item ->
                            mediaInfo.selectedNum.set(item.selectedNum.get())
                        }
                    }
                }
            }
        } else {
            // A video cannot be added while images are selected.
            if (viewModel.selectedMedia.value?.isNotEmpty() == true) {
                return
            }
            if ((viewModel.previewMedia.value?.size ?: 0) >= maxCount) {
                return
            }
            // The limit is 30 when the config has no value. The item's duration is divided by 1000
            // before it is compared, and the same limit fills the toast text.
            val videoDuration = ConfigStore.get("video#maxVideoDuration", 30).toInt()
            if (info.videoDuration / 1000 > videoDuration) {
                val format = String.format(host.getString(R.string.vodction_maxvideoduration_tips), videoDuration.toString())
                ToastUtils.show(format);
                return;
            }
            // The default limit is 50 * 1024 * 1024 = 52,428,800; any larger videoSize is refused
            // with a toast.
            val videoSize = ConfigStore.get("video#maxVideoSize", 50 * 1024 * 1024).toInt()
            if (info.videoSize > videoSize) {
                ToastUtils.show(host.getString(R.string.vodction_maxvideosize_tips));
                return
            }
            // Reached only after both checks pass, so a rejected video stays unselected and
            // unnumbered.
            info.selected.set(true)
            val number = (viewModel.previewMedia.value?.size ?: 0) + 1
            info.selectedNum.set(number)
            viewModel.addPreview(info)
            val currentSelected = viewModel.previewMedia.value?.size ?: 0
            // Once the list is full, unselected items stay disabled until a deselection brings the
            // count below maxCount.
            if (currentSelected >= maxCount) {
                adapter?.currentList?.forEach { mediaInfo ->
                    if (mediaInfo != null && !mediaInfo.selected.get()) {
                        mediaInfo.disable.set(true)
                    }
                }
            }
        }
    }

    override fun onSelectionChanged(selected: ArrayList<ImageBrowserItem>) {
        // Replaces the whole preview list. Numbers follow the count already added, so a skipped
        // empty path leaves no gap.
        viewModel.clearPreview()
        selected.forEach { item ->
            if (!TextUtils.isEmpty(item.path)) {
                val mediaInfo = MediaInfo(item.path)
                mediaInfo.selectedNum.set((viewModel.previewMedia.value?.size ?: 0) + 1)
                viewModel.addPreview(mediaInfo)
            }
        }
    }

    override fun onComplete() {
        val previewMedia = viewModel.previewMedia.value
        if (previewMedia != null) {
            // 返回数据
            if (previewMedia.size > 0) {
                val intent = Intent()
                val selectedImages = ArrayList<ImageBrowserItem>()
                // Each entry carries its thumbnail as well as its path, unlike the image result.
                previewMedia.forEach { mediaInfo ->
                    selectedImages.add(ImageBrowserItem(mediaInfo.path, mediaInfo.videoThumbnail))
                }
                intent.putExtra("res_type", 200)
                intent.putExtra("res_data", selectedImages)
                intent.putExtra("type_query", 2)
                // rpc_seq from the launching intent is passed back only when it is non-empty.
                host.intent.getStringExtra("rpc_seq")?.takeIf { it.isNotEmpty() }?.let {
                    intent.putExtra("rpc_seq", it)
                }
                host.setResult(Activity.RESULT_OK, intent)
            }
        }
        // Runs even when nothing was picked, closing the host without setting a result here.
        host.finish()
    }


}

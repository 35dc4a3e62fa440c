/*
 * Handles taps and confirmation for image selection, keeping a numbered selection in a
 * PickerViewModel shared through the host activity. onMediaSelected toggles one item, renumbers
 * the remaining picks from 1, and sets or clears each adapter item's disable flag as the count
 * reaches or leaves maxCount. onSelectionChanged rebuilds the selection from browser items, and
 * onComplete turns it into the activity result and closes the host. An image cannot be picked
 * while the view model's preview list holds anything.
 */
package app.picker

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.media.picker.PickerViewModel
import com.netease.appcommon.picker.ImagePickerAdapter
import com.netease.appcommon.picker.SelectionListener
import com.netease.appcommon.picker.meta.MediaInfo
import imagebrowser.ImageBrowserItem
import imagebrowser.ImageBrowserParams

class ImagePickerPresenter(
        private val showImage: ImageBrowserParams?,
        val host: FragmentActivity,
        private val adapter: ImagePickerAdapter?
) : SelectionListener {
    /**
     * Resolved on first use from the host activity's ViewModelStore, so other code using the same
     * activity-scoped provider sees the same selectedMedia and previewMedia lists.
     */
    private val viewModel by lazy {
        ViewModelProvider(host)[PickerViewModel::class.java]
    }

    override fun onMediaSelected(info: MediaInfo) {//info 这个表示当前点击选择的那个
        // With no params only a single item can be picked.
        val maxCount = showImage?.maxCount ?: 1
        if (info.selected.get()) {
            info.selected.set(false)
            // Read before removal, because it tells whether the list was full, which decides below
            // whether items are re-enabled.
            val currentSelected = viewModel.selectedMedia.value?.size ?: 0
            viewModel.removeSelected(info)//将这条信息移除了 
            val size = viewModel.selectedMedia.value?.size ?: 0 //检索 这个  list 当中，还剩多少
            // Renumbers by list position, so picks A1, B2, C3 become A1, C2 after B is removed.
            for (index in 0 until size) {
                viewModel.selectedMedia.value?.get(index)?.selectedNum?.apply {//更新图片的编号 
                    set(index + 1)//从1开始 
                }
            }
            //如果原来已经选满了 maxCount 个，现在移除了一张，那就取消禁止选择，设置为 disable.set(false)
            if (currentSelected >= maxCount) {
                adapter?.currentList?.forEach { mediaInfo ->
                    if (mediaInfo != null) {
                        mediaInfo.disable.set(false)//设为false
                        // Matched by path rather than by identity, since entries built in
                        // onSelectionChanged are new MediaInfo objects, not the adapter's own
                        // items.
                        viewModel.selectedMedia.value?.firstOrNull { item ->//更新  number 字段 
                            item.path == mediaInfo.path
                        }?.let { item ->//item的类型是  是MediaInfo
                            mediaInfo.selectedNum.set(item.selectedNum.get())
                        }
                    }
                }
            }
        } else {
            // A non-empty preview list blocks any image pick, which keeps image and preview picks
            // apart.
            if (viewModel.previewMedia.value?.isNotEmpty() == true) {
                return
            }
            if ((viewModel.selectedMedia.value?.size ?: 0) >= maxCount) {//如果已经达到maxCount个 ， 那么 就不能够选择了
                return
            }
            info.selected.set(true)
            val number = (viewModel.selectedMedia.value?.size ?: 0) + 1
            //将新 item的 number 设置为 当前已选数量 + 1
            info.selectedNum.set(number)
            viewModel.addSelected(info)
            val currentSelected = viewModel.selectedMedia.value?.size ?: 0//当前已经选择了多少个了
            if (currentSelected >= maxCount) {//选满 maxCount 个之后，剩下那些没有选择的状态就是 disable
                adapter?.currentList?.forEach { mediaInfo ->
                    //对于没有选择的item，disable = true
                    if (mediaInfo != null && !mediaInfo.selected.get()) {
                        // With maxCount 3, the third pick disables every unselected item; removing
                        // any pick later re-enables them in the branch above.
                        mediaInfo.disable.set(true)
                    }
                }
            }
        }
    }

    override fun onSelectionChanged(selected: ArrayList<ImageBrowserItem>) {
        // Starts from an empty list so the passed items replace the current selection instead of
        // extending it.
        viewModel.clearSelected()
        // Numbers follow the count already added, so a skipped empty path leaves no gap: paths A,
        // empty, B get 1 and 2.
        selected.forEach { item ->
            if (!TextUtils.isEmpty(item.path)) {//满足条件把选择的item 添加到 selectedMedia 里面
                val mediaInfo = MediaInfo(item.path)
                //这里    设置 Selected  的number
                mediaInfo.selectedNum.set((viewModel.selectedMedia.value?.size ?: 0) + 1)
                viewModel.addSelected(mediaInfo)
            }
        }
    }

    override fun onComplete() {
        val selectedMedia = viewModel.selectedMedia.value
        // When nothing is selected no result is set here, but the host still finishes.
        if (selectedMedia != null) {
            // 返回数据
            if (selectedMedia.size > 0) {
                val intent = Intent()
                val selectedImages = ArrayList<ImageBrowserItem>()
                selectedMedia.forEach { mediaInfo ->
                    selectedImages.add(ImageBrowserItem(mediaInfo.path))//最终选择的 image 的path
                }
                intent.putExtra("res_type", 200)
                intent.putExtra("res_data", selectedImages)
                intent.putExtra("type_query", 1)
                // The caller's rpc_seq extra is echoed back only when present and non-empty.
                host.intent.getStringExtra("rpc_seq")?.takeIf { it.isNotEmpty() }?.let {
                    intent.putExtra("rpc_seq", it)
                }
                host.setResult(Activity.RESULT_OK, intent)
            }
        }
        host.finish()
    }


}

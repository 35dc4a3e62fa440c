/*
 * Binds the picker's plain title bar: back finishes the host, and confirm goes to
 * ImagePickerActivity. Tapping the title opens a PickerPopup of buckets that writes the chosen
 * bucket and its name to the activity-scoped PickerViewModel. The confirm label follows the
 * selected media count when the show-image params enable a right button.
 */
package com.netease.appcommon.picker

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.netease.appcommon.picker.meta.Bucket
import databinding.TitleBindingBase
import loading.RotatingDrawable
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import imagebrowser.ImageBrowserParams
import locale.RtlHelper
import picker2.PickerPopup
import resources.R
import app.media.picker.PickerViewModel

class ImagePickerTitleBinder(
    val host: FragmentActivity,
    locator: ViewContainer
) : ViewBindingHolder<TitleBindingBase, Any>(locator, host) {

    private val viewModel by lazy {
        ViewModelProvider(host).get(PickerViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_picker_title
    }

    private fun onClickHandler(binding: TitleBindingBase, view: View) {
        when (view.id) {
            R.id.back -> {
                host.finish()
            }
            R.id.tvImgPickTitle -> {
                // Does nothing until the view model holds buckets.
                val buckets = viewModel.buckets.value as ArrayList<Bucket>?
                    ?: return

                // No popup while selectedIndex is 1, the video tab's index in the tab binder.
                if (viewModel.selectedIndex == 1) {
                    return
                }

                // the arrow sits at the start in RTL layouts, at the end otherwise
                val arrow = if (RtlHelper.isRtl()) {
                    binding.tvImgPickTitle.compoundDrawables[0]
                } else {
                    binding.tvImgPickTitle.compoundDrawables[2]
                } ?: return
                // A missing arrow ends the click above, with no popup. Otherwise the arrow is
                // replaced on the same side by this RotatingDrawable, which the popup receives.
                val rotatingDrawable = RotatingDrawable(arrow)
                if (RtlHelper.isRtl()) {
                    binding.tvImgPickTitle.setCompoundDrawablesWithIntrinsicBounds(rotatingDrawable, null, null, null)
                } else {
                    binding.tvImgPickTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, rotatingDrawable, null)
                }
                // Choosing a bucket updates the album name and current bucket in the view model.
                PickerPopup(host, rotatingDrawable, binding.tvImgPickTitle, buckets) { _, _, bucket ->
                    viewModel.setAlbumName(bucket.name)
                    viewModel.currentBucket.value = bucket
                }.show()
            }
            R.id.confirm -> {
                (host as? ImagePickerActivity)?.confirmSelection()
            }
        }
    }

    override fun bindView(binding: TitleBindingBase) {
        super.bindView(binding)
        binding.setClickListener {
            onClickHandler(binding, it)
        }

        ( host.intent.getSerializableExtra("extra_show_image") as? ImageBrowserParams)?.apply {
            // Same label rule as the tab binder: with five items selected, label X becomes X(5);
            // with none it stays X.
            toolbarStrategy.hasRightButton.let { enabled ->
                if (enabled) {
                    viewModel.selectedMedia.observe(host) { selected ->
                        val btnText = host.getString(toolbarStrategy.rightButtonTextId)
                        binding.tvConfirm.text = if (selected.size > 0)
                            btnText + "(${selected.size})" else btnText
                    }
                }
            }
        }
    }
}

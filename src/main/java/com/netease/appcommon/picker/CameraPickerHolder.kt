/*
 * When the holder is created, sizes the camera entry's image in a media picker grid as a square
 * one third of the width left after 30dp. For example, on a 1080px-wide screen where 30dp is 90px,
 * each side is (1080 − 90) / 3 = 330px.
 */
package com.netease.appcommon.picker

import android.view.ViewGroup
import binding.CameraPickerBinding
import com.netease.appcommon.picker.meta.MediaInfo
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.util4.DisplayUtils

class CameraPickerHolder(private val binding: CameraPickerBinding) : TypeBindingViewHolder<MediaInfo, CameraPickerBinding>(binding) {

    init {
        val context = binding.root.context
        // Square cell: one third of the screen width after 30dp of spacing
        val size = ((DisplayUtils.getScreenWidthFor(context) - DisplayUtils.dpToPx(30f)) / 3f).toInt()
        val params: ViewGroup.LayoutParams = binding.imageView.layoutParams
        params.width = size
        params.height = size
    }
}

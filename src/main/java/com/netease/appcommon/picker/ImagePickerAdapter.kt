/*
 * Grid adapter for media items that makes each cell a square and picks the holder class for each
 * item: the camera holder for type 1000, the image holder otherwise.
 */
package com.netease.appcommon.picker

import app.adapter2.ItemClickListener
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.netease.appcommon.picker.meta.MediaInfo
import com.netease.cloudmusic.common.nova.autobind.TypeBindingAdapter
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.util4.DisplayUtils

class ImagePickerAdapter(
    itemClickListener: ItemClickListener<MediaInfo>,
    retryClickListener: View.OnClickListener?
) : TypeBindingAdapter<MediaInfo, TypeBindingViewHolder<MediaInfo, ViewDataBinding>>(itemClickListener, retryClickListener) {

    override fun onCreateNormalViewHolder(parent: ViewGroup, viewType: Int): TypeBindingViewHolder<MediaInfo, ViewDataBinding> {
        val holder = super.onCreateNormalViewHolder(parent, viewType)!!
        // The cell side is a third of the parent's measured width minus 30dp. For example, 1080px
        // at 3x density gives (1080 - 90) / 3 = 330px. It relies on the parent having been
        // measured already.
        val screenWidthNoPadding = (parent.measuredWidth - DisplayUtils.dpToPx(30f))
        val itemWidth = (screenWidthNoPadding / 3).toInt()
        holder.itemView.layoutParams.apply {
            width = itemWidth
            height = itemWidth
        }
        return holder
    }

    override fun getDefaultViewHolderClass(position: Int): Class<out TypeBindingViewHolder<*, out ViewDataBinding>> {
        val item = getItem(position)
        // A null item falls through to the image holder, because the safe call yields null, not
        // 1000.
        return if (item?.type == 1000) { // camera
            CameraPickerHolder::class.java
        } else {
            ImagePickerHolder::class.java
        }
    }
}

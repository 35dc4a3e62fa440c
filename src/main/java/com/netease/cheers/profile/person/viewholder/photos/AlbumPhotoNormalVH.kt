/*
 * Shows one album photo and opens the avatar viewer on click. The image service is given a small
 * thumbnail URL and a 1200 by 1200 resize of the same picture. The last field remembers the URL
 * already loaded, so re-rendering the same photo skips the load.
 */
package com.netease.cheers.profile.person.viewholder.photos

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.ui.avatar.AvatarImage
import com.netease.cheers.profile.person.meta.AlbumRecord
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.netease.cloudmusic.core.iimage.IImage
import app.databinding.AlbumNormalBinding
import app.adapter2.ItemClickListener
import app.util4.ImageUrlUtils
import app.ServiceFacade
import profile.person.detail.AvatarRouter

class AlbumPhotoNormalVH(val binding: AlbumNormalBinding) :
    TypeBindingViewHolder<AlbumRecord, AlbumNormalBinding>(binding) {

    /**
     * URL this holder most recently handled; it starts empty.
     */
    private var last: String = ""
    override fun render(
        item: AlbumRecord?,
        position: Int,
        clickListener: ItemClickListener<AlbumRecord>?
    ) {
        // A null item or a null picUrl becomes an empty URL, which then also matches the initial
        // value of last.
        val target = item?.picUrl ?: ""
        Log.d("111111111", "last" + last + ",---- target" + target)
        // only reload when the picture actually changed
        if (last != target) {
            ServiceFacade.getService(IImage::class.java).loadImageLowToHighRes(
                binding.photo,
                ImageUrlUtils.resizeThumbnail(
                    target,
                    AvatarImage.PRIMARY_SIZE,
                    AvatarImage.PRIMARY_SIZE
                ),
                ImageUrlUtils.resizeThumbnail(
                    target,
                    1200,
                    1200
                ),
                true,
                2.1474836E9f,
                false,
                0,
                false,
                false,
                0f,
                null,
                null,
                null,
                2048f,
                true,
                0f
            )
        }

        // Updated after the comparison, so the next render is checked against this one.
        last = target

        val ctx = itemView.context
        // The listener is attached only when the view's context is a FragmentActivity. It passes
        // the position from this render to AvatarRouter.
        if (ctx is FragmentActivity) {
            itemView.setOnClickListener {
                AvatarRouter.route(ctx, position)
            }
        }

    }
}

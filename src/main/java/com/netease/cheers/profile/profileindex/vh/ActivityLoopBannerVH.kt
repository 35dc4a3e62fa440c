/*
 * Binds one banner to a drawee view. The picture URL is loaded through the image loader with a
 * listener that also starts animated images. A click routes to the banner's jump link when one is
 * set, then reports the banner and its position to an optional listener.
 */
package com.netease.cheers.profile.profileindex.vh

import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.appservice.router.KRouter
import com.netease.cheers.profile.profileindex.meta.BannerItem
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.cloudmusic.ui.CommonSimpleDraweeView
import image.ImageLoader
import image.ImageRequest2
import util.callback.IndexedConsumer

class ActivityLoopBannerVH(itemView: View, private val map: HashMap<String, Boolean>) :
    RecyclerView.ViewHolder(itemView) {
    private val image: CommonSimpleDraweeView

    init {
        // The item view itself must be a CommonSimpleDraweeView, or this cast throws when the
        // holder is created.
        image = itemView as CommonSimpleDraweeView
    }

    fun bind(banner: BannerItem, itemClickListener: IndexedConsumer<BannerItem?>?) {
        ImageLoader.getInstance().load(
            ImageRequest2.create(7)
                .setUrl(banner.pictureUrl ?: "")
                .setListener(object : DrawableAnimationListener(image.context) {
                    override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
                        image.setImageDrawable(drawable)
                        super.onLoadSuccess(request, drawable)
                    }
                })
        )
        itemView.setOnClickListener { v: View? ->
            if(!banner.jumpLink.isNullOrEmpty()){
                val request = RouterRequest(itemView.context, banner.jumpLink)
                request.applyDefaults()
                request.from(3)
                KRouter.route(request)
            }
            if (itemClickListener != null) {
                // adapterPosition is read at click time, so it reflects the holder's current place
                // and can be RecyclerView.NO_POSITION if the item has been removed.
                itemClickListener.accept(banner, adapterPosition)
            }
        }
    }
}

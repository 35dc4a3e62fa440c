/*
 * Binds one recorded large image to a list row. It sets the binding's data and click listener,
 * sizes the preview, and loads the image through Fresco. The item is kept in a field so the two
 * buttons can show its view or trace details in a dialog.
 */
package com.netease.live.image.opt.detect.page

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.util4.dpToPx
import app.util4.dpToPxFloat
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo
import databinding.ItemLargeImageBinding
import image2.VelvoRixStrings
import image2.VelvoRixIds

class LargeImageViewHolder(private val binding: ItemLargeImageBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Holds the last item passed to bind. Until the first bind it is null, and the dialogs then
     * get a null message.
     */
    private var info: VelvoRixInfo? = null

    fun bind(item: VelvoRixInfo) {
        this.info = item
        binding.info = item
        binding.clickListener = clickListener
        // Preview is 200dp wide; height follows the image's aspect ratio when known.
        binding.imageIv.layoutParams.apply {
            // For example, a 1000x500 image gives 200dp in pixels divided by 2, a 100dp-tall
            // preview. A zero width or height falls back to a square 200dp.
            height = if (item.height > 0 && item.width > 0) {
                val realWidth = dpToPxFloat(200, itemView.context)
                (realWidth / (item.width.toFloat() / item.height)).toInt()
            } else {
                dpToPx(200, itemView.context)
            }
        }
        // Keep the preview itself out of large-image monitoring.
        val request = ImageRequestBuilder.newBuilderWithSource(
            Uri.parse(item.url).buildUpon()
                .appendQueryParameter("skipLargeValvoNo", "true")
                .build()
        ).build()
        // Passing the old controller lets Fresco reuse it when the row is recycled.
        val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(binding.imageIv.controller)
            .build()
        binding.imageIv.controller = controller
    }

    /**
     * One listener serves both buttons, which are told apart by view id. Any other id does
     * nothing.
     */
    private val clickListener = View.OnClickListener { v ->
        if (v?.id == VelvoRixIds.viewInfoButton) {
            AlertDialog.Builder(v.context)
                .setMessage(info?.viewInfo)
                .setTitle(v.context.getString(VelvoRixStrings.viewInfoTitle))
                .show()
        } else if (v?.id == VelvoRixIds.traceInfoButton) {
            AlertDialog.Builder(v.context)
                .setMessage(info?.traceInfo)
                .setTitle(v.context.getString(VelvoRixStrings.traceInfoTitle))
                .show()
        }
    }
}

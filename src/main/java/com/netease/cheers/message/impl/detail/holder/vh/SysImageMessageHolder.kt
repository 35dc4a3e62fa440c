/*
 * Renders a system message with an image. A shared content layout is inflated into the outer
 * binding's container.
 */
package com.netease.cheers.message.impl.detail.holder.vh

import android.text.TextUtils
import android.view.LayoutInflater
import app.ServiceFacade
import app.adapter2.ItemClickListener
import binding.SysMessageBinding
import binding.SysMessageContentBinding
import res.DrawableRes2
import com.netease.cheers.message.impl.message.SysImageMessage
import com.netease.cloudmusic.core.iimage.IImage

class SysImageMessageHolder constructor (val binding: SysMessageBinding) :
    MsgDetailBaseHolder<SysImageMessage>(binding) {

    /**
     * Inflated once per holder and added to the container, so rebinding reuses the same content
     * view instead of stacking new ones.
     */
    private val sysBinding = SysMessageContentBinding.inflate(
        LayoutInflater.from(
            context
        ),
        binding.container,
        false
    ).also {
        binding.container.addView(it.root)
    }

    override fun render(item: SysImageMessage, position: Int, clickListener: ItemClickListener<SysImageMessage>?) {
        super.render(item, position, clickListener)
        // A null or empty image falls back to a local resource URI built from the default drawable
        // id, which the image service then loads.
        val url = if (!TextUtils.isEmpty(item.image)) item.image else "res:///" + DrawableRes2.defaultImage
        ServiceFacade.getService(IImage::class.java).loadImage(sysBinding.imageView, url)
        sysBinding.setTemplateSpan(item.templateSpan)
        binding.setMessage(item)
        // Both bindings are flushed so the image row, template text and outer message update
        // together.
        sysBinding.executePendingBindings()
        binding.executePendingBindings()
    }
}

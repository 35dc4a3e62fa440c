/*
 * Binds the draweeSrc layout attribute to the IImage service, which loads url into the DraweeView;
 * both arguments may be null.
 */
package app.image2

import androidx.databinding.BindingAdapter
import app.ServiceFacade
import com.facebook.drawee.view.DraweeView
import com.netease.cloudmusic.core.iimage.IImage

object ImageBindings {

    @JvmStatic
    @BindingAdapter("draweeSrc")
    fun bindDraweeSrc(dv: DraweeView<*>?, url: String?) {
        ServiceFacade.getService(IImage::class.java).loadImage(dv, url)
    }
}

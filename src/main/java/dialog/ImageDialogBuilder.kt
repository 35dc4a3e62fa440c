/*
 * Collects an image URI and extra buttons for an ImageSimpleDialog. configure copies both into the
 * DialogConfig. The setters return the builder, so calls can be chained.
 */
package dialog

import androidx.fragment.app.FragmentActivity
import com.netease.appcommon.dialog.ImageSimpleDialog

class ImageDialogBuilder(context: FragmentActivity) :
    DialogBuilder<ImageDialogBuilder>(context, ImageSimpleDialog::class.java) {

    private var imageUri = ""
    override fun configure(input: DialogConfig): DialogConfig {
        input.imageUri = imageUri
        input.buttons = buttons
        return input
    }

    fun addClickableButton(button: ClickableButton): ImageDialogBuilder {
        buttons.add(button)
        return  this
    }

    fun setImageUri(uri: String): ImageDialogBuilder  {
        imageUri = uri
        return this
    }

}

package imagebrowser

import java.io.Serializable

/**
 * One image of the browser and the picker: the image's url (a remote url or a local path) and an
 * optional thumbnail shown while the full image loads. Serializable, since lists of these travel in
 * intents ("extra_show_image", and "res_data" for the picked result).
 */
open class ImageBrowserItem @JvmOverloads constructor(
    var url: String,
    var thumbnail: String? = null
) : Serializable {

    /** Pixel size when known (0 when not), used to size the view before the image loads. */
    var width: Int = 0
    var height: Int = 0

    /** Whether the user has picked this image in the browser. */
    var isSelected: Boolean = false

    /** The picker fills url with the file path of a local image. */
    val path: String
        get() = url

    /** Gif and animated webp play as animations. */
    fun isAnimated(): Boolean {
        val lower = url.substringBefore('?').lowercase()
        return lower.endsWith(".gif") || lower.endsWith(".webp")
    }
}

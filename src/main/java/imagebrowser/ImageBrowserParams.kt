package imagebrowser

import com.netease.cloudmusic.image.browser.strategy.CropInfo
import java.io.Serializable

/**
 * What an image browser or picker screen is opened with (intent extra "extra_show_image"). mode is
 * the screen's use: 1 browses images, 3 picks images, 4 picks one image to crop.
 */
class ImageBrowserParams(var mode: Int) : Serializable {

    /** The images shown (browse) or already picked (pick). */
    var images: List<ImageBrowserItem> = ArrayList()

    /** The browser's name for images. */
    var items: List<ImageBrowserItem>
        get() = images
        set(value) {
            images = value
        }

    /** Index of the image the browser opens at. */
    var pageIndex: Int = 0

    /** The browser's name for pageIndex. */
    var currentIndex: Int
        get() = pageIndex
        set(value) {
            pageIndex = value
        }

    /** Most images the user may pick. */
    var maxCount: Int = 1

    /** The browser's name for maxCount. */
    val selectionLimit: Int
        get() = maxCount

    /** The browser's toolbar: full screen or not, and the right (confirm) button. */
    var toolbarStrategy: ToolbarStrategy = ToolbarStrategy()

    /** Whether the picker shows its camera entry first. */
    var isEnableCamera: Boolean = true

    val needShowCamera: Boolean
        get() = isEnableCamera

    /** Size limits and uCrop options of a crop pick (mode 4). */
    var cropInfo: CropInfo? = null

    /** Mode 4 crops the picked image. */
    val crop: Boolean
        get() = mode == 4

    val config: Config = Config()

    inner class Config : Serializable {
        /** Browsing only shows images; the other modes send the picked images back as a result. */
        val isForResult: Boolean
            get() = mode != 1
    }

    /**
     * immersive opens the browser full screen without a toolbar; hasRightButton adds a menu button
     * with the text rightButtonTextId that confirms the selection.
     */
    class ToolbarStrategy @JvmOverloads constructor(
        var immersive: Boolean = false,
        var hasRightButton: Boolean = false,
        var rightButtonTextId: Int = 0
    ) : Serializable

    companion object {
        /** Browses the given image urls from the first. */
        @JvmStatic
        fun open(urls: List<String>): ImageBrowserParams {
            return ImageBrowserParams(1).apply {
                images = urls.map { ImageBrowserItem(it) }
            }
        }
    }
}

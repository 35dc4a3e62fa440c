package com.netease.cloudmusic.image.browser.strategy

import android.os.Bundle
import com.yalantis.ucrop.UCrop
import java.io.Serializable

/**
 * How a picked image is cropped: the smallest width and height an image must exceed to be picked,
 * the aspect ratio (height over width) and the uCrop options. The options and their bundle are not
 * serialized with ImageBrowserParams: the picker passes the bundle as its own intent extra and sets
 * optBundle again on the other side.
 */
class CropInfo : Serializable {
    var minWidth: Int = 0
    var minHeight: Int = 0
    var radio: Float = 1f

    @Transient
    var opt: UCrop.Options? = null

    @Transient
    var optBundle: Bundle? = null
}

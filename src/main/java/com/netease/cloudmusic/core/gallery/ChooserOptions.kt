package com.netease.cloudmusic.core.gallery

import android.os.Bundle
import com.yalantis.ucrop.UCrop
import imagebrowser.ImageBrowserParams
import com.netease.cloudmusic.image.browser.strategy.CropInfo

/**
 * What the gallery is opened for: how many images may be picked, whether the picked image is
 * cropped (with the given uCrop options, and whether a gif is cropped too), and the tag that comes
 * back with the result so the caller can match it to its request. Built with create(), or
 * forCrop()/withCrop() for a single cropped image; the setters return this for chaining.
 */
class ChooserOptions private constructor() {

    private var count: Int = 1
    private var requestTag: String = ""
    private var cropOptions: UCrop.Options? = null
    private var gifCrop: Boolean = true

    /** The tag set with setTag/setRequestId, "" when none. */
    val tag: String
        get() = requestTag

    fun setSelectCount(count: Int): ChooserOptions {
        this.count = count
        return this
    }

    fun setMaxCount(count: Int): ChooserOptions = setSelectCount(count)

    fun setRequestId(requestId: String): ChooserOptions {
        this.requestTag = requestId
        return this
    }

    fun setTag(tag: String): ChooserOptions = setRequestId(tag)

    /**
     * The uCrop option bundle (empty without crop) with the count, gif crop flag and tag added, for
     * the picker's crop step.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle(cropOptions?.optionBundle ?: Bundle())
        bundle.putInt(KEY_MAX_COUNT, count)
        bundle.putBoolean(KEY_GIF_CROP, gifCrop)
        bundle.putString(KEY_REQUEST_TAG, requestTag)
        return bundle
    }

    /** The picker's parameters: mode 4 crops one image, mode 3 picks up to the count. */
    fun toBrowserParams(): ImageBrowserParams {
        val crop = cropOptions
        val params = ImageBrowserParams(if (crop != null) 4 else 3)
        params.cropInfo = CropInfo().apply {
            opt = crop
            optBundle = toBundle()
        }
        params.maxCount = if (crop != null) 1 else count
        return params
    }

    companion object {
        private const val KEY_MAX_COUNT = "chooser_max_count"
        private const val KEY_GIF_CROP = "chooser_gif_crop"
        private const val KEY_REQUEST_TAG = "request_tag"

        @JvmStatic
        fun create(): ChooserOptions = ChooserOptions()

        @JvmStatic
        fun forCrop(options: UCrop.Options, isGifCrop: Boolean): ChooserOptions {
            return ChooserOptions().apply {
                cropOptions = options
                gifCrop = isGifCrop
                count = 1
            }
        }

        @JvmStatic
        fun withCrop(options: UCrop.Options, isGifCrop: Boolean): ChooserOptions = forCrop(options, isGifCrop)
    }
}

package com.netease.cloudmusic.core.ilargeimagedetect.monitor

import com.netease.cloudmusic.core.ilargeimagedetect.monitor.meta.ValvoNoMeta

/**
 * Told of each image load the image monitor records.
 */
interface ValvoNoListener {
    /** An image finished loading; meta holds its url, size, quality and timing. */
    fun onLoadImage(meta: ValvoNoMeta)

    /** An image load failed (code 1) or was cancelled (code 2). */
    fun onFail(error: ValvoNoMeta)
}

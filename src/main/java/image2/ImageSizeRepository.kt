/*
 * Keeps an in-memory list of image size metas. Each refresh replaces the list with the image
 * entries of the freshly loaded config, leaving it empty when none load, then reloads the
 * DeviceInfo config.
 */
package image2

import com.netease.live.image.opt.meta.ImageSizeMeta
import app.AppContext
import device.DeviceInfo

/**
 * @description:存储图片大小元数据
 */
object ImageSizeRepository {

    private val imageSizeMetas = mutableListOf<ImageSizeMeta>()

    fun refresh() {
        val imageSizeConfig = ImageSizeConfigLoader.loadImageSizeConfig()
        imageSizeMetas.clear()
        imageSizeConfig?.image?.let { imageSizeMetas.addAll(it) }
        DeviceInfo.loadConfig(AppContext.getInstance())
    }
}

/*
 * Holds the list of image sizes that are parsed from JSON using the network service's Moshi
 * instance.
 */
package com.netease.live.image.opt.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.INetworkService
import app.ServiceLocator as KServiceFacade

data class ImageSizeConfig(
    var image: List<ImageSizeMeta> = listOf()
) : INoProguard {
    companion object {
        fun fromJson(jsonStr: String): ImageSizeConfig {
            // Any exception or a null parse result gives an empty config, so this never returns
            // null.
            return try {
                val service = KServiceFacade[INetworkService::class.java]
                service.moshi.adapter(ImageSizeConfig::class.java).fromJson(jsonStr) ?: ImageSizeConfig()
            } catch (e: Exception) {
                ImageSizeConfig()
            }
        }
    }
}

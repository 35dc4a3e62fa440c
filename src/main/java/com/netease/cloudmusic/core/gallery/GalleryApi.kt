/*
 * Registers one GalleryImpl, already initialised with the given config, as the IGallery service in
 * ServiceFacade.
 */
package com.netease.cloudmusic.core.gallery

import app.ServiceFacade

class GalleryApi {
    companion object {
        @JvmStatic
        fun init(config: GalleryConfig) {
            ServiceFacade.registerInstance(
                IGallery::class.java,
                GalleryImpl().apply { init(config) }
            )
        }
    }
}

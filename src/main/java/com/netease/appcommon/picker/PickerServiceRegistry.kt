/*
 * Registers CommonGalleryImpl as the ImageLauncher in ServiceLocator; init has to run before that
 * service is looked up.
 */
package com.netease.appcommon.picker

import app.ServiceLocator

interface PickerServiceRegistry {
    companion object {
        fun init() {
            ServiceLocator.registerService(ImageLauncher::class.java, CommonGalleryImpl())
        }
    }
}

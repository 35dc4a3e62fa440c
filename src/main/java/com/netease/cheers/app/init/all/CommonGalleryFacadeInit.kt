/*
 * Async startup task that calls PickerServiceRegistry.init, declaring dependency id 5 and process
 * type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import com.netease.appcommon.picker.PickerServiceRegistry

class CommonGalleryFacadeInit : BaseTask() {
    override fun getName(): String {
        return "CommonGalleryFacadeInit"
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun getDependencies(): List<Int?> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun init() {
        // No arguments are passed, unlike GalleryFacadeInit, which builds a GalleryConfig.
        PickerServiceRegistry.init()
    }
}

package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import com.netease.cloudmusic.core.upload.UploadModule

class UploadModuleInit : BaseTask() {
    override val name: String
        get() = "UploadModuleInit"
    override val dependencies: List<Int>
        get() = listOf(5)

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    /**
     * Marked async. All module setup is delegated to UploadModule.init.
     */
    override val isAsync: Boolean
        get() = true

    override fun init() {
        UploadModule.init()
    }
}

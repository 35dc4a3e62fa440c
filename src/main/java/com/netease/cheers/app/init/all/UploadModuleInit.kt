/*
 * Startup task, marked async, that initialises the upload module with a single UploadModule.init
 * call; its name, dependency list and executor type follow the pattern of the other tasks here.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import com.netease.cloudmusic.core.upload.UploadModule

class UploadModuleInit : BaseTask() {
    override fun getName(): String {
        return "UploadModuleInit"
    }
    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun isAsync(): Boolean {
        return true
    }

    override fun init() {
        UploadModule.init()
    }
}

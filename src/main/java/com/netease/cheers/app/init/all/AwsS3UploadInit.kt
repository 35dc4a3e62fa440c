/*
 * Async startup task that registers a new AwsUploadManager with UploadRegistrar, together with the
 * Application, declaring dependency id 5 and process type ExecutorType.ALL.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import upload.AwsUploadManager
import upload.UploadRegistrar

class AwsS3UploadInit : BaseTask() {
    override fun getName(): String {
        return "AwsS3UploadInit"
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
        // A fresh manager instance is created each time this init runs.
        UploadRegistrar.register(StartupManager.getApplication(), AwsUploadManager())
    }
}

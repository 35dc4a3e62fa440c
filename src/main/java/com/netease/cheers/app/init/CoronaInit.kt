/*
 * Startup task that sets up the exception monitor with an uploader. The uploader turns a local
 * file path into a remote URL by uploading the file to the ZIP bucket through the AWS S3 upload
 * service. The task is async, runs in every executor type and runs after task id 5.
 */
package com.netease.cheers.app.init

import com.netease.appcommon.aws.AwsBucketConfig
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import com.netease.cloudmusic.monitor.exception.ExceptionMonitor
import kotlinx.coroutines.runBlocking
import app.ServiceLocator
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import java.io.File

class CoronaInit : BaseTask() {

    override fun init() {
        ExceptionMonitor.newInitializer()
            .setContext(StartupManager.getApplication())
            .setUploader(object : ExceptionMonitor.Uploader {
                // 上传文件并返回其地址,失败时返回空字符串
                override fun resolvePath(path: String): String =
                    runBlocking {
                        val file = File(path)
                        val service =
                            ServiceLocator.getService(IAwsS3UploadService::class.java)
                        val config = AwsS3UploadConfig.newBuilder().setFile(file)
                            .setBucketType(AwsBucketConfig.ZIP_BUCKET).build()
                        // An exception from the upload becomes null through getOrNull, and a null
                        // result or url becomes "". Every failure therefore gives an empty string,
                        // as the contract above says.
                        runCatching {
                            val result = service.uploadGetUrlSync(file, config)
                            result?.url ?: ""
                        }.getOrNull() ?: ""
                    }
            })
            .build()
    }

    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun isAsync(): Boolean = true

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun getName(): String {
        return "CoronaInit"
    }
}

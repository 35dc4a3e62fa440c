/*
 * Startup task that waits three seconds on the main dispatcher. It then collects the local
 * directories eligible for recall and passes them to the recall manager, together with upload
 * settings taken from the zip bucket config.
 */
package com.netease.cheers.app.init.all

import app.init.BaseTask
import app.init.ExecutorType
import app.log3.LogWrapper
import app.recall.RecallConfig
import app.recall.RecallManager
import app.storage.CacheManager
import com.netease.appcommon.aws.AwsBucketConfig
import com.netease.live.log.recall.upload.RecallUploadConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import solsatro.UploadType

/**
 * 回捞任务初始化
 *
 */
class RecallInitTask : BaseTask() {
    override fun getProcessType(): ExecutorType {
        return ExecutorType.MAIN
    }

    override fun init() {
        GlobalScope.launch(Dispatchers.Main) {
            // delay suspends the coroutine instead of blocking, so init returns at once and the
            // setup runs later.
            delay(3000)
            val bucketType = AwsBucketConfig.ZIP_BUCKET
            val fileMap = mutableMapOf<String, String>()
            fileMap["nim"] = CacheManager.getDirPath("nim")
            fileMap["oom"] = CacheManager.getDirPath("oom")
            fileMap["diagnose"] = CacheManager.getDirPath("diagnose")
            val xlog = LogWrapper.getXlogDir()
            // The online-log entry is added only when the xlog directory is non-null and
            // non-empty; otherwise the map holds just the nim, oom and diagnose directories.
            if (xlog != null && xlog.isNotEmpty()) {
                fileMap["onlinelog"] = xlog
            }

            RecallManager.instance.init(
                RecallConfig(
                    fileMap = fileMap,
                    uploadConfig = RecallUploadConfig(
                        uploadType = UploadType.ABROAD,
                        type = bucketType.type,
                        bucket = bucketType.bucket,
                        bizKey = bucketType.bizKey
                    )
                )
            )
        }
    }

    override fun isAsync(): Boolean {

        return true

    }
}

/*
 * Copies every entry of a stored file from the strategy registered under one tag to the strategy
 * registered under another, in a background coroutine. startSync records the file name in
 * pendingFiles and launches syncTags. add records file-and-key pairs in pendingKeys so that
 * syncTags leaves those keys out of the destination write. Error text from the read and the write
 * is collected; if any was collected it goes to the reporter, otherwise the source file is
 * cleaned.
 */
package dratevik

import com.netease.cloudmusic.core.kv.meta.PersistenceError
import com.netease.cloudmusic.core.kv.meta.PersistenceSuccess
import com.netease.cloudmusic.core.kv.meta.PersistenceSuccessWithError
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import app.persistence2.MmapLogger
import persistence.StrategyRegistry
import app.persistence3.FileCleaner
import java.util.concurrent.ConcurrentLinkedDeque

class TagCacheManager private constructor() {
    /**
     * File names that already have a sync started; while a name is here, startSync returns early
     * for it.
     */
    private val pendingFiles = ConcurrentLinkedDeque<String>()
    /**
     * Entries are strings built by makeKey; during syncTags' write to the destination, the filter
     * returns false for any key found here.
     */
    private val pendingKeys = ConcurrentLinkedDeque<String>()

    private var reporter: MmapLogger? = null

    companion object {
        val instance = TagCacheManager()
    }

    /**
     * 获取报告器
     */
    fun getReporter(): MmapLogger? {
        return reporter
    }
    /**
     * 设置报告器实例
     */
    fun setReporter(reporter: MmapLogger?) {
        this.reporter = reporter
    }


    fun startSync(
        sourceFileName: String,
        sourceTagName: String,
        destTagName: String,
        innerUseStrategy: Int,
        cleaner: FileCleaner
    ) {
        // The contains check and the add must be atomic together, so two concurrent calls for one
        // name start only one job.
        synchronized(pendingFiles) {
            if (pendingFiles.contains(sourceFileName)) return
            pendingFiles.add(sourceFileName)
        }
        GlobalScope.launch {
            supervisorScope {
                syncTags(
                    sourceFileName,
                    sourceTagName,
                    destTagName,
                    innerUseStrategy,
                    cleaner
                )
            }
        }
    }
    fun add(sourceFileName: String, key: String) {
        pendingKeys.add(makeKey(sourceFileName, key))
    }

    private fun makeKey(sourceFileName: String, key: String): String {
        // For example, file "a" and key "b" give "a#b".
        return "$sourceFileName#$key"
    }

    /**
     * 迁移通道的数据到另外的通道
     */
    private suspend fun syncTags(
        sourceFileName: String,
        sourceTagName: String,
        destTagName: String,
        innerUseStrategy: Int,
        cleaner: FileCleaner
    ) = supervisorScope {
        // These checks run inside the launched coroutine, so the exception is raised there and
        // never reaches the startSync caller.
        if (sourceTagName.isNullOrEmpty() || destTagName.isNullOrEmpty())
            throw IllegalArgumentException("tag-from and tag-to must not is null")

        if (sourceFileName.isNullOrEmpty())
            throw IllegalArgumentException("source file name must not is null")

        val sourceStrategy = StrategyRegistry.getStrategyByTag(
            sourceTagName, innerUseStrategy)

        val destStrategy = StrategyRegistry.getStrategyByTag(
            destTagName, innerUseStrategy)

        // Holds error text from both the read and the write; whether it is empty decides between
        // cleaning and reporting.
        val sb = StringBuilder()
        val result = sourceStrategy.getAll(sourceFileName, true)
        // A success-with-error read still returns data, so its error is recorded and its data is
        // still migrated; a plain error gives null and skips the write.
        val sourceData: Map<String, *>? = when (result) {
            is PersistenceSuccess<*> -> {
                result.result as Map<String, *>?
            }
            is PersistenceSuccessWithError<*> -> {
                sb.append(result.error)
                result.result as Map<String, *>?
            }
            is PersistenceError<*> -> {
                sb.append(result.error)
                null
            }
        }

        var destResult = false
        // An empty, error-free read cleans the source before the write.
        if (sourceData != null) {
            // 源数据为空且没有异常时直接清理
            if (sourceData.isEmpty() && sb.isEmpty()) cleaner.clean(sourceFileName)

            // 跳过通过 add 登记过的 key
            val dr = destStrategy.putAll(sourceFileName, sourceData, true) { key: String ->
                !pendingKeys.contains(makeKey(sourceFileName, key))
            }
            destResult = when (dr) {
                is PersistenceSuccess<*> -> {
                    // A null Boolean result counts as false.
                    dr.result as Boolean? ?: false
                }
                is PersistenceSuccessWithError<*> -> {
                    sb.append(dr.error)
                    dr.result as Boolean? ?: false
                }
                is PersistenceError<*> -> {
                    sb.append(dr.error)
                    false
                }
            }
        }

        // Any error from the read or the write sends the text to the reporter instead of cleaning;
        // if no reporter is set, nothing is logged.
        if (sb.isNotEmpty()) {
            getReporter()?.logStrategyChange(sb.toString(),
                sourceTagName, destTagName,
                sourceFileName)
        } else {
            // 没有异常,迁移完成
            cleaner.clean(sourceFileName)
        }
    }

}

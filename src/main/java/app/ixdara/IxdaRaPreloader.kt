/*
 * Preloads bundle modules on a repeating schedule whose period is the config's frequencyInterval
 * in seconds. start posts checkPreloadState to the executor, which uses the stored config and last
 * preload date to run the first pass either now or after the remaining time. Each pass of
 * preloadFromConfig saves the date, hands uncached modules to IxdaRaExecutor threads and reposts
 * itself with the same info.
 */
package app.ixdara

import android.text.format.DateUtils
import app.reactnative.update.BundleUpdateCache
import app.rn.store.BundleMetaDao
import app.util4.JsonUtils
import com.netease.cloudmusic.reactnative.bundle.api.BundleUpdateConfig
import com.netease.cloudmusic.reactnative.bundle.smart.meta.DirectPreloadInfo
import com.netease.cloudmusic.reactnative.bundle.smart.meta.RNIxdaRaStore
import kotlinx.coroutines.runBlocking

/**
 * Smart Bundle 预加载器
 * 负责管理和执行 Bundle 预加载逻辑，包括直接预加载和延迟预加载
 */
internal class IxdaRaPreloader(
    private val ixdaRaTask: IxdaRaExecutor,
    private val ixdaRaStore: RNIxdaRaStore
) {

    /**
     * 根据配置信息进行直接预加载
     * 预加载指定数量的 Bundle 模块，并安排后续延迟预加载
     */
    private fun preloadFromConfig(info: DirectPreloadInfo) {
        // 预加载数量未设置或为 0 时不执行
        val count = info.frequencyCount ?: return
        // A null or zero count, an empty module list or a null interval returns before reposting,
        // which ends the repeating cycle.
        if (count == 0) return

        val modules = info.moduleList
        if (modules.isNullOrEmpty()) return

        // 记录预加载日期
        ixdaRaStore.saveDirectDate()

        // 逐个预加载模块，最多加载 count 个未缓存的模块
        var preloadCount = 0
        for (module in modules) {
            // Cached modules are skipped without using the quota: count 2 over [a, b, c] with a
            // cached submits b and c.
            if (preloadCount < count && BundleMetaDao.findBundle(module) == null) {
                IxdaRaExecutor.submitThread { preloadBundle(module) }
                preloadCount++
            }
        }

        // 安排延迟预加载任务
        ixdaRaTask.postDelayed(
            { preloadFromConfig(info) },
            DateUtils.SECOND_IN_MILLIS * (info.frequencyInterval ?: return)
        )
    }

    /**
     * 通过 Bundle 更新器执行单个模块的预加载
     */
    private fun preloadBundle(moduleName: String) {
        val updater = BundleUpdateConfig(moduleName, null, fromIxdaRa = true)

        // Blocks the submitted thread until submitConfig returns.
        runBlocking {
            BundleUpdateCache.fileStore.submitConfig(updater)
        }
    }

    /**
     * 解析配置字符串为 DirectPreloadInfo 对象
     */
    private fun parseConfig(jsonStr: String): DirectPreloadInfo? {
        return JsonUtils.parseObjectSafely(DirectPreloadInfo::class.java, jsonStr)
    }

    /**
     * 启动预加载检查任务
     */
    fun start() {
        ixdaRaTask.post {
            checkPreloadState()
        }
    }

    /**
     * 根据最后预加载时间判断是否需要执行预加载
     */
    private fun checkPreloadState() {
        // 解析预加载配置
        val config = parseConfig(ixdaRaStore.getDirectPreloadConfig()) ?: return

        val lastPreloadTime = ixdaRaStore.getDirectDate()
        val timeSinceLastPreload = System.currentTimeMillis() - lastPreloadTime

        when {
            // 第一次预加载，记录时间并安排后续任务
            lastPreloadTime == 0L -> {
                ixdaRaStore.saveDirectDate()
                ixdaRaTask.postDelayed(
                    { preloadFromConfig(config) },
                    DateUtils.SECOND_IN_MILLIS * (config.frequencyInterval ?: return)
                )
            }
            // 距离上次预加载已超过设定间隔，立即执行
            timeSinceLastPreload > DateUtils.SECOND_IN_MILLIS * (config.frequencyInterval ?: return) -> {
                preloadFromConfig(config)
            }
            // 间隔未到，在剩余时间后执行
            else -> {
                // Waits the rest of the interval: an interval of 3600 gives 3,600,000 ms, so
                // 1,000,000 ms since the last pass waits 2,600,000 ms.
                ixdaRaTask.postDelayed(
                    { preloadFromConfig(config) },
                    DateUtils.SECOND_IN_MILLIS * (config.frequencyInterval ?: return) - timeSinceLastPreload
                )
            }
        }
    }

    companion object
}

/*
 * Writes CPU usage and Java heap usage into the given JSON object on each collect, and keeps no
 * state between calls. Heap figures come from Runtime and are in whole MiB.
 */
package app.monitor2

import android.os.Build
import app.util4.CrashLogUtils
import app.util4.StringUtils
import com.alibaba.fastjson.JSONObject
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * 数据采集 - CPU/内存
 */
internal class CpuMemoryCollector : InfoCollector {

    override fun init() {
        // 空实现
    }

    override fun collect(data: JSONObject) {
        // CPU使用率
        data["cpuUse"] = getCpuUsage()
        // 内存使用量 (MB)
        val maxMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
        // Used heap is total minus free, cut down by integer division. For example, 64 MiB total
        // and 10.5 MiB free gives 53.
        data["memoryUse"] = maxMemory / (1024L * 1024L)
        // 剩余内存 (MB)
        data["memoryFree"] = Runtime.getRuntime().freeMemory() / (1024L * 1024L)
    }

    override fun destroy() {
        // 空实现
    }

    companion object {
        /**
         * 从 /proc/stat 读取 CPU 使用率, 失败时返回 -1
         */
        fun getCpuUsage(): Float {
            // From Android N on, the method returns -1 without reading the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return -1f
            }
            var cpuReader: BufferedReader? = null
            return try {
                cpuReader = BufferedReader(
                    InputStreamReader(FileInputStream("/proc/stat")), 2048
                )
                val cpuInfo = cpuReader.readLine()
                // When the aggregate cpu line of /proc/stat starts with its label and two spaces,
                // splitting on single spaces leaves an empty token at index 1. The counters
                // therefore start at index 2, and index 5 is idle.
                val cpuInfos = (cpuInfo ?: "").split(" ")
                if (cpuInfos.size < 9) {
                    return -1f
                }
                val idle = StringUtils.parseLongOrZero(cpuInfos[5])
                val cpuTime = (StringUtils.parseLongOrZero(cpuInfos[2])
                        + StringUtils.parseLongOrZero(cpuInfos[3])
                        + StringUtils.parseLongOrZero(cpuInfos[4])
                        + idle
                        + StringUtils.parseLongOrZero(cpuInfos[6])
                        + StringUtils.parseLongOrZero(cpuInfos[7])
                        + StringUtils.parseLongOrZero(cpuInfos[8]))
                // One read gives the non-idle share of the seven summed counters as they stand,
                // not a share over the time between calls. For example, 300 idle out of 1000 total
                // gives 0.7.
                1.0f * (cpuTime - idle) / cpuTime
            } catch (e: Throwable) {
                -1f
            } finally {
                CrashLogUtils.closeQuietly(cpuReader)
            }
        }
    }
}

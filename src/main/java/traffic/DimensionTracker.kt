/*
 * Keeps one traffic dimension's name, an atomic byte total and several speed histories. It exposes
 * only the main history, either directly or inside a DimensionSpeedInfo snapshot.
 */
package traffic

import com.netease.cloudmusic.diagnose.monitor.DimensionSpeedInfo
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 维度追踪器,负责管理单个维度的流量统计和历史数据
 */
class DimensionTracker {

    /**
     * 维度名称
     */
    private var dimension = ""

    // 累计流量字节数
    private var totalBytes = AtomicLong()

    // 速度历史记录
    private val speedHistory = SpeedHistory()

    // CDN速度历史记录
    private val cdnHistory = SpeedHistory()

    // P2P速度历史记录
    private val p2pHistory = SpeedHistory()

    // 音乐播放速度历史记录
    private val musicHistory = SpeedHistory()

    // API请求速度历史记录
    private val apiHistory = SpeedHistory()

    // 下载速度历史记录
    private val downHistory = SpeedHistory()

    // 可重入锁用于保护共享资源
    private val lock = ReentrantLock()

    /**
     * 获取速度历史记录
     */
    fun getSpeedHistory() = speedHistory

    /**
     * The snapshot is taken under the lock so that the name, the total and the copied samples are
     * read together.
     */
    fun snapshot() = lock.withLock {
        DimensionSpeedInfo(dimension, totalBytes.get(), speedHistory.copySamples())
    }

}

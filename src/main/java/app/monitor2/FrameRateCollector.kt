/*
 * Counts frames through a Choreographer callback that re-posts itself while running and hands each
 * frame time to the Handler. On the Handler, recordFrame groups frames into one-second windows.
 * collect reports the rate of the last finished window, the lowest window rate and the frame total
 * since the previous collect, then resets the last two. Without a Handler, frames are not
 * recorded.
 */
package app.monitor2

import android.os.Handler
import android.view.Choreographer
import com.alibaba.fastjson.JSONObject

/**
 * 数据采集 - 帧率
 * 当前帧率, 最低帧率, 总帧数
 */
internal class FrameRateCollector : InfoCollector {
    // 处理帧统计的 Handler
    private var handler: Handler? = null
    // 是否正在运行
    private var running = false
    // 当前帧率
    private var frameRate = 0
    // 最低帧率
    private var frameRateMin = Int.MAX_VALUE
    // 帧计数
    private var frameCount = 0
    // 当前统计窗口的开始时间
    private var lastFrameTime = 0L
    // 当前帧率窗口内统计
    private var framesInWindow = 0

    private val frameCallback: FrameCallback = FrameCallback()

    override fun init() {
        // 空实现
    }

    override fun collect(data: JSONObject) {
        data["frameRate"] = frameRate
        data["frameRateMin"] = frameRateMin
        data["frameCount"] = frameCount
        // 重置最小帧率和总帧数
        frameRateMin = Int.MAX_VALUE
        frameCount = 0
    }

    override fun destroy() {
        stop()
        handler = null
    }

    /**
     * 设置处理帧统计的 Handler
     *
     * @param handler Handler
     */
    fun setHandler(handler: Handler) {
        this.handler = handler
    }

    /**
     * 开始帧率采集
     */
    fun start() {
        running = true
        // 注册Choreographer回调，每帧都会回调到doFrame方法中
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    /**
     * 停止帧率采集
     */
    fun stop() {
        // The callback is not removed. The chain ends when the next doFrame sees running false,
        // and that frame is still posted unless the Handler has been cleared.
        running = false
    }

    private inner class FrameCallback : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // 帧统计交给 Handler 处理
            handler?.post {
                recordFrame(frameTimeNanos)
            }
            if (running) {
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
    }

    /**
     * 记录一帧
     *
     * @param frameStart 帧开始时间 (纳秒)
     */
    private fun recordFrame(frameStart: Long) {
        // 当前统计窗口的开始时间
        val beginTime = this.lastFrameTime
        // lastFrameTime is never reset, so this branch runs only on the first recorded frame.
        if (beginTime <= 0L) {
            // 首次初始化
            lastFrameTime = frameStart
            frameCount = 1
            framesInWindow = 1
            return
        }
        // 计算时间差
        val diff: Long = frameStart - beginTime
        // 时间差在 1 秒内
        if (diff < 1_000_000_000L) {
            // 统计帧数 +1
            ++frameCount
            ++framesInWindow
        } else {
            // 上一秒内的帧率
            frameRate = framesInWindow
            // 统计最小帧率
            if (framesInWindow < frameRateMin) {
                frameRateMin = framesInWindow
            }
            // 重置 & 记录第一帧
            lastFrameTime = frameStart
            // Example: a window opened at 0 ns holds 58 frames, then a frame arrives at 1.02 s.
            // This sets frameRate to 58, opens a new window at 1.02 s holding that frame, and
            // still adds the frame to frameCount.
            ++frameCount
            framesInWindow = 1
        }
    }
}

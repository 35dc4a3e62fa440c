/*
 * Holds the settings of the top bar. The setters are private, so outside code can only read them.
 * Reading a lateinit property before it has been assigned throws
 * UninitializedPropertyAccessException. The other fields start at 0, false or null. BarScheduler
 * reads its timing values from here, and canShowOverlay reads needsOverlay and application.
 */
package app.pelvidex.core

import android.app.Application
import com.netease.cloudmusic.pelvidex.DecodeResult
import interceptor2.Interceptor2
import msgbarcore.ServiceLocator

/**
 * 配置类，存储顶部抽屉的初始化参数.
 * @param T 数据类型.
 */
class BarConfig<T : Any> {

    val decodeFlow: BarDecodeFlow<DecodeResult<T>>?
        get() = null

    val decodeSource: BarDecodeSource<DecodeResult<T>>?
        get() = null

    lateinit var headerItems: List<Interceptor2<T, CharSequence>>
        private set
    lateinit var footerItems: List<Interceptor2<T, Boolean>>
        private set

    lateinit var application: Application
        private set

    var needsOverlay = false
        private set
    var autoHide = false
        private set

    /**
     * Passed to showResult for each polled item.
     */
    var displayDuration = 0L
        private set
    /**
     * Delay in milliseconds between runs of the scheduler loop, used with Handler.postDelayed.
     */
    var intervalDelay = 0L
        private set

    /**
     * Has the same shape as the BarScheduler constructor: it takes the locator and returns a
     * Scheduler.
     */
    var schedulerFactory: ((ServiceLocator<T>) -> Scheduler<T>)? = null
        private set

    lateinit var showFilter: (data: T) -> Boolean
        private set
    lateinit var hideFilter: (data: T) -> Boolean
        private set
    var priority: Int = 0
        private set

    /**
     * Default 0 stays in place unless it is assigned within this class.
     */
    var maxQueueSize: Int = 0
        private set
    var cancelable: Boolean = false
        private set
    lateinit var filterTypes: Array<String>
        private set
}

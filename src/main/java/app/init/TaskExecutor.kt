/*
 * Holds one lazily created thread pool shared by initialization tasks, plus the time threshold
 * BaseTask uses to flag slow tasks. The pool is built on the first getExecutor() call and reused
 * afterwards, and its threads are named "Init Thread #n" by InitThreadFactory.
 */
package app.init

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Task Executor
 * 
 * Shared thread pool for initialization tasks
 */
object TaskExecutor {
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    
    // Core pool size, clamped between 4 and 6
    private val CORE_POOL_SIZE = Math.max(4, Math.min(CPU_COUNT - 1, 6))
    /**
     * With 8 CPUs the core size is max(4, min(7, 6)) = 6 and this gives max(6, 17) = 17; with 2
     * CPUs the core size is 4 and this gives max(4, 5) = 5.
     */
    private val MAX_POOL_SIZE = Math.max(CORE_POOL_SIZE, CPU_COUNT * 2 + 1)
    private val allowCoreThreadTimeOut: Boolean = true
    
    // Time threshold in ms above which a task's execution is reported as too long
    private var KEEP_ALIVE = 200L
    
    private var pool: ExecutorService? = null
    
    /**
     * Thread factory, provides clearer thread naming
     */
    class InitThreadFactory : ThreadFactory {
        private val threadNumber = AtomicInteger(1)
        
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "Init Thread #${threadNumber.getAndIncrement()}")
        }
    }
    
    val stats: TaskStats?
        get() = null
    
    private fun createExecutor(): ExecutorService {
        val executor = ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            30L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            createThreadFactory()
        )
        
        // With core timeout allowed, even core threads exit after 30 seconds idle, so the pool can
        // shrink to zero threads between bursts of tasks.
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeOut)
        
        return executor
    }
    
    private fun createThreadFactory(): ThreadFactory {
        return InitThreadFactory()
    }
    
    fun getExecutor(): ExecutorService = pool ?: createExecutor().also { pool = it }
    
    fun getKeepAlive() = KEEP_ALIVE
    
    private val mainHandler = Handler(Looper.getMainLooper())
    
    private var ready = true
}

/*
 * Builds coroutine dispatchers backed by scheduled thread pools of daemon threads. A one-thread
 * pool uses the given name as is, while larger pools number their threads name-1, name-2 and so on
 * from a shared AtomicInteger.
 */
package coroutines

import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object SchedulerFactory {

    @JvmStatic
    fun newScheduledPool(nThreads: Int, name: String) = run {
        require(nThreads >= 1) { "Expected at least one thread, but $nThreads specified" }
        val threadNo = AtomicInteger()
        Executors.newScheduledThreadPool(nThreads) { runnable ->
            Thread(runnable, if (nThreads == 1) name else "$name-${threadNo.incrementAndGet()}").apply {
                isDaemon = true
            }
        }.asCoroutineDispatcher()
    }

    @JvmStatic
    fun newSingleThread(name: String) = newScheduledPool(1, name)

}

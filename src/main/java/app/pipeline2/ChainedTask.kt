/*
 * After delivery, onFinish blocks until every await latch opens, then counts down every release
 * latch.
 */
package app.pipeline2

import java.util.concurrent.CountDownLatch

abstract class ChainedTask<T> constructor(executor: JobExecutor) : BaseTask<T>(executor) {

    private val awaitLatches = ArrayList<CountDownLatch>()
    private val releaseLatches = ArrayList<CountDownLatch>()

    override fun onFinish(ret: T?) {
        for (latch in awaitLatches) {
            latch.await()
        }
        for (latch in releaseLatches) {
            latch.countDown()
        }
    }

}

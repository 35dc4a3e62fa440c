/*
 * Runs a pipeline step after its parent task: it waits on the parent's latch, passes the stored
 * input and its own result to process, then opens its own latch.
 */
package app.pipeline2

/**
 * @param IN 任务的执行结果类型，也是Pipeline下一个任务的入参类型
 * @param OUT 下一个任务能返回的类型(目前应用场景都是返回Unit)
 * @param parent 代表当前接收入参的任务
 */
abstract class PipelineStage<IN : Any, OUT : Any> protected constructor(executor: JobExecutor) : BaseTask<OUT>(executor) {

    lateinit var parent: BaseTask<*>

    /**
     * Volatile so a value written by storeInput is visible to whichever thread runs
     * notifyDependents.
     */
    @Volatile
    private var input: IN? = null

    abstract fun process(input: IN, ret: OUT)

    override fun notifyDependents(ret: OUT?) {
        parent.doneLatch.await()
        @Suppress("UNCHECKED_CAST")
        process(input as IN, ret as OUT)
        doneLatch.countDown()
    }

    override fun deliver(ret: OUT?) {
        // do nothing
    }

    internal fun storeInput(input: Any?) {
        @Suppress("UNCHECKED_CAST")
        this.input = input as IN?
    }

}

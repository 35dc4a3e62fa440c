/*
 * Chains asynchronous stages into one run. Calling append on the head links each new stage after
 * the current tail. execute runs a stage's own work, then feeds its result to the following stage
 * along with the same context and service maps. The caller's callback passes unchanged down the
 * chain. The last stage reports the chain's keys with the final result, while an error or a
 * synchronous throw ends the run through onError.
 */
package login.core

import app.pipeline3.ResponseCallback
import app.pipeline3.ResultListener
import app.pipeline3.Stage2
import kotlinx.coroutines.CoroutineScope
import app.AppContext
import res.R

abstract class AbsPipeline<IN, OUT>(private val scope: CoroutineScope) : Stage2<IN, OUT> {

    private var input: IN? = null
    private var output: OUT? = null
    private var previous: Stage2<out Any?, out Any?>? = null
    private var next: Stage2<out Any?, out Any?>? = null
    private var context: MutableMap<String, Any?>? = null
    private var classContext: Map<Class<*>, Any>? = null
    private val head = this
    private var tail: Stage2<*, *> = this

    fun getContext() = this.context
    fun getClassContext() = this.classContext
    fun getNext2() = this.next

    fun setOutput(out: OUT?) {
        this.output = out
    }

    @Suppress("UNCHECKED_CAST")
    override fun append(next: Stage2<*, *>): Stage2<Any, Any> {
        next.setNext(tail)
        tail.setPrevious(next)
        tail = next
        return this as Stage2<Any, Any>
    }

    final override fun setPrevious(stage: Stage2<*, *>?) {
        this.next = stage
    }

    override fun getKey(): String = """TaskName:${getName()} { paramIn: ${input?.toString()}, paramOut: ${output?.toString()}"""

    final override fun getNext(): Stage2<*, *>? = previous

    final override fun setParams(params: MutableMap<String, Any?>?) {
        this.context = params
    }

    final override fun setNext(stage: Stage2<*, *>?) {
        this.previous = stage

    }

    final override fun setServices(services: Map<Class<*>, Any>?) {
        classContext = services
    }

    override fun execute(param: IN, callback: ResponseCallback<OUT>) {
        precheck(param, callback)

        if (context == null) {
            context = HashMap()
        }

        if (classContext == null) {
            classContext = HashMap()
        }

        runWithCallback(param, callback)

    }

    private fun precheck(param: IN, callback: ResponseCallback<OUT>) {
        // Only a stage with no previous link, the head, tells the caller that the run started.
        if (previous == null) {
            callback.onSuccess(emptyMap())
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun runWithCallback(param: IN, callback: ResponseCallback<OUT>) {

        val inner = object : ResultListener<OUT> {
            override fun onResult(result: OUT?) {
                setOutput(result)
                val real = next as? Stage2<Any?, Any?>
                if (real != null) {
                    //调用下一步
                    val outcome = runCatching {
                        // Passing the same map objects lets later stages read and add to this
                        // context.
                        real.setParams(context)
                        real.setServices(classContext)
                        real.execute(result, callback as ResponseCallback<Any?>)
                    }
                    // A synchronous throw from the next stage becomes an error with code -1 and
                    // its stack trace as the message.
                    if (outcome.isFailure) {
                        val map = context ?: LinkedHashMap()
                        map["exception"] = outcome.exceptionOrNull()?.stackTraceToString() ?: ""
                        fail(-1, outcome.exceptionOrNull()?.stackTraceToString()
                                ?: AppContext.getInstance().getString(R.string.login_failed_please_retry))
                    }
                } else {
                    //最后一个步骤处理完成之后上报
                    val map = context ?: LinkedHashMap()
                    // No following stage means the run is complete, so the chain's keys go into
                    // the context before the result is delivered.
                    reportParams(map)
                    callback.onResult(result, map)
                }
            }

            override fun onError(code: Int, message: String, throwable: Throwable?) {

                val map = context ?: LinkedHashMap()
                map["uiMessage"] = message
                // Without a throwable a fresh one is made, so the trace then points here rather
                // than at the failure.
                map["stackTrace"] = runCatching { "message = $message\nstacktrace = ${(throwable ?: Throwable()).stackTraceToString()}" }.getOrNull() ?: ""
                logParams(map)
                callback.onError(code, message, map)
            }

            private fun fail(code: Int, s: String) {
                onError(code, s, Throwable())
            }
        }

        this.input = param
        execute(param, inner)

    }

    protected abstract fun execute(param: IN, innerCallback: ResultListener<OUT>)

}

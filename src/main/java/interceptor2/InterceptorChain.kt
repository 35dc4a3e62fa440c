/*
 * Runs interceptors in list order, one per proceed call, then lets onChainEnd supply the result.
 */
package interceptor2

abstract class InterceptorChain<INPUT : Any?, OUTPUT : Any?>(
    input: INPUT,
    interceptors: List<Interceptor2<INPUT, OUTPUT>>
) : BaseInterceptorChain<INPUT, OUTPUT>(
    input,
    interceptors
) {

    /**
     * 责任链执行
     */
    open fun proceed(): OUTPUT {
        return if (index < interceptors.size) {
            // Post-increment, so a nested proceed from this interceptor reaches the following one.
            val next = interceptors[index++]
            next.intercept(this)
        } else {
            onChainEnd()
        }
    }

    /**
     * 责任链执行结束
     */
    abstract fun onChainEnd(): OUTPUT
}

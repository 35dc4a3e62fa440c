/*
 * Holds a chain's input, its interceptors, and the next interceptor's index.
 */
package interceptor2

abstract class BaseInterceptorChain<INPUT : Any?, OUTPUT : Any?>(
    private val input: INPUT,
    protected val interceptors: List<Interceptor2<INPUT, OUTPUT>>
) : Chain<INPUT, OUTPUT> {

    protected var index = 0
}

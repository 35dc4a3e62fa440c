package app.pelvidex.core

import interceptor2.Interceptor2
import interceptor2.InterceptorChain

/**
 * 布尔拦截器链，链尾返回true.
 * @param T 输入类型.
 * @param input 输入值.
 * @param interceptors 拦截器列表.
 */
class BooleanInterceptorChain<T>(
    input: T,
    interceptors: List<Interceptor2<T, Boolean>>,
) : InterceptorChain<T, Boolean>(input, interceptors) {
    /**
     * Result once the chain passes its last interceptor: true.
     */
    override fun onChainEnd(): Boolean {
        return true
    }
}

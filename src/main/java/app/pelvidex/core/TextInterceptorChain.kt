package app.pelvidex.core

import interceptor2.Interceptor2
import interceptor2.InterceptorChain

/**
 * 文本拦截器链，链尾返回空字符串.
 * @param T 输入类型.
 * @param input 输入值.
 * @param interceptors 拦截器列表.
 */
class TextInterceptorChain<T>(
    input: T,
    interceptors: List<Interceptor2<T, CharSequence>>,
) : InterceptorChain<T, CharSequence>(input, interceptors) {

    /**
     * Result once the chain passes its last interceptor: an empty string.
     */
    override fun onChainEnd(): CharSequence {
        return ""
    }
}

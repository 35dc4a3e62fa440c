/*
 * Collects interceptors in insertion order and runs them as a chain from the first, each deciding
 * whether to call the next or return its own result.
 */
package interceptor;

import java.util.ArrayList;
import java.util.List;

public class InterceptorChain<T,R> {

    private final List<Interceptor2<T,R>> interceptors = new ArrayList<>();

    public void addInterceptor(Interceptor2<T,R > interceptor) {
        interceptors.add(interceptor);
    }

    public List<Interceptor2<T, R>> getInterceptors() {
        return interceptors;
    }

    public R execute(T obj) throws Exception {
        // 从第一个拦截器开始依次处理
        return new RealContinuation<T,R>(interceptors, 0, obj).proceed(obj);
    }

}

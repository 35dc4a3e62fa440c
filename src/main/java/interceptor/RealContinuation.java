/*
 * Walks the interceptor list by index: each proceed runs the interceptor at its index and hands it
 * a new continuation for the next index, carrying the given value.
 */
package interceptor;

import java.util.List;

public class RealContinuation<T,R> implements Interceptor2.Continuation2<T,R> {

    private T input;
    private List<Interceptor2<T, R>> interceptors;
    private int index;

    public RealContinuation(List<Interceptor2<T, R>> interceptors, int index, T input) {
        this.interceptors = interceptors;
        this.index = index;
        this.input = input;
    }

    @Override
    public T getInput(){
        return this.input;
    }

    /***
     * t作为下一个拦截器的输入
     ***/
    @Override
    public R proceed(T t) throws Exception {
        if (index >= interceptors.size()) {
            // Proceeding past the last interceptor throws, so the final one must return a result
            // itself; an empty chain throws on the first execute.
            throw new Exception();
        }
        Interceptor2<T, R> interceptor = interceptors.get(index);
        RealContinuation<T, R> next = new RealContinuation<T, R>(interceptors, index + 1, t);
        return interceptor.intercept(next);
    }
}

/*
 * Generic over input T and result R, so every link in one chain shares both types.
 */
package interceptor;

/***
 * 拦截器链中的一个节点，通过continuation把输入交给下一个拦截器
 ***/
public interface Interceptor2 <T,R>{

    R intercept(Continuation2<T,R> continuation)throws Exception ;
    interface Continuation2<T,R>{
        T getInput();
        R proceed(T t)throws Exception;
    }
}

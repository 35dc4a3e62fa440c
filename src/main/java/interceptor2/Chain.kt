/*
 * Marker type for a chain; BaseInterceptorChain implements it and interceptors receive it.
 */
package interceptor2

interface Chain<INPUT : Any?, OUTPUT : Any?> {
}

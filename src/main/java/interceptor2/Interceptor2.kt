/*
 * A chain step that receives the chain and returns its OUTPUT.
 */
package interceptor2

interface Interceptor2<INPUT : Any?, OUTPUT : Any?> {

    fun intercept(chain: Chain<INPUT, OUTPUT>): OUTPUT
}

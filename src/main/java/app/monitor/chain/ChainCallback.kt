/*
 * Single-method functional interface, so a Kotlin lambda can implement it.
 */
package app.monitor.chain

/**
 * chain回调
 */
fun interface ChainCallback {

    fun execute()

}

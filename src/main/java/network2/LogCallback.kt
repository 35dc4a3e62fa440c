/*
 * Receives tagged log messages; RequestLog sends serialized request records through it.
 */
package network2

interface LogCallback {
    fun log(tag: String, msg: String)
}

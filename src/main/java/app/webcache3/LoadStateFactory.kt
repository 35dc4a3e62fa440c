/*
 * Factory function that returns a new NetworkTypeHolder on each call.
 */
package app.webcache3

internal object LoadStateFactory : () -> NetworkTypeHolder {
    override fun invoke(): NetworkTypeHolder = NetworkTypeHolder()
}

/*
 * Receives a cached color string, or failure when none could be read.
 */
package zenletec

interface MainColorCallback {

    fun onSuccess(color: String)

    fun onFailure()
}

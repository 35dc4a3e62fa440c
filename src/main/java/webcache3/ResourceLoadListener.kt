/*
 * Reports success, or failure with an error message, for a resource load.
 */
package webcache3

interface ResourceLoadListener {

    fun onSuccess()

    fun onError(error: String)
}

/*
 * Declares how to request a list of permissions and get an Int result back through a callback.
 */
package app.permission3

interface PermissionRequester {


    fun requestPermissions(permissions: List<String>, callback: (Int) -> Unit)
}

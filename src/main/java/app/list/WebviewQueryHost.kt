/*
 * Lets webview code read query parameters and check scheme support on its host.
 */
package app.list

interface WebviewQueryHost {
    fun queryParam(key: String): String
    fun supportsScheme(scheme: String): Boolean
}

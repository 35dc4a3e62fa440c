/*
 * Immutable pair of a base path and a platform string.
 */
package webcache3

data class WebResConfig(val basePath: String, val platform: String)

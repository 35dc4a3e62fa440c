/*
 * Looks up a bundle path by component name, and may return null.
 */
package app.bridge

interface BundleResolver {
    fun getBundlePath(componentName: String): String?
}

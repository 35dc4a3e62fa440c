/*
 * Contract for loading a resource by id and optional version, and for preloading.
 */
package webcache3

interface ResourceLoader {

    fun loadRes(resId: String, versionCode: String?, listener: ResourceLoadListener)

    fun preload()
}

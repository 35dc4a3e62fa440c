/*
 * A functional interface, so a lambda can load a URI and report through ImageLoadCallback.
 */
package app.layout

fun interface ImageLoader {
    fun loadImage3(uri: String, loadImageCallback: ImageLoadCallback)
}

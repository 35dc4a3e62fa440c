/*
 * Reports an image load result: a nullable bitmap or a failure throwable.
 */
package app.layout

import android.graphics.Bitmap

interface ImageLoadCallback {
    fun onBitmapLoaded(bitmap: Bitmap?)
    fun onFailure(throwable: Throwable)
}

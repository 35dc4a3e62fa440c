package app.dimen

import android.graphics.drawable.Drawable

/**
 * Build may return null; StateSelector does so when no normal builder is set.
 */
interface Buildable {
    /*
     * Builds the drawable.
     */
    fun build(): Drawable?
}

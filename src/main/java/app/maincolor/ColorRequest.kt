/*
 * A mutable holder that the color lookup stages pass along, carrying the executor, the callback,
 * an optional bitmap and a log label.
 */
package app.maincolor

import android.graphics.Bitmap
import java.util.concurrent.Executor
import zenletec.MainColorCallback

class ColorRequest {
    var executor: Executor? = null
    var callback: MainColorCallback? = null
    var bitmap: Bitmap? = null
    var sourceName: String? = null
}

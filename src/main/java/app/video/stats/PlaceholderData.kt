/*
 * An empty serializable type with a fixed serialVersionUID and no fields.
 */
package app.video.stats

import java.io.Serializable

class PlaceholderData : Serializable {
    companion object {
        private const val serialVersionUID = -1650378112941489871L
    }
}

/*
 * Forwards each upload to one uploader picked from RecallManager.uploadConfig, or returns null
 * without one.
 */
package solsatro

import app.recall.RecallManager
import java.io.File

object DefaultUploader : Uploader {
    private val uploader = SolsaTroFactory.getUploader(RecallManager.uploadConfig)
    override fun upload(file: File?): String? {
        return uploader?.upload(file)
    }
}

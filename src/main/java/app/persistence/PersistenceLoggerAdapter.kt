/*
 * MmapLogger that always reports itself active, while its open, close and write methods have empty
 * bodies and return without effect.
 */
package app.persistence

import app.persistence2.MmapLogger

class PersistenceLoggerAdapter : MmapLogger {
    override val isActive: Boolean = true

    override fun openMmap(mmapID: String?) {
    }

    override fun closeMmap(mmapID: String?) {
    }

    override fun writeLog(
        logLevel: Int,
        file: String?,
        line: Int,
        function: String?,
        message: String?
    ) {
    }
}

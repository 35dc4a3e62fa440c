/*
 * Persistence settings that persist every file at version 5, in any process, caching only in
 * debuggable builds.
 */
package app.persistence

import app.prefs.PersistenceConfig
import app.util4.AppUtils

class LogFileStrategy : PersistenceConfig() {

    override fun isMainProcessOnly(): Boolean = false
    override fun shouldPersist(fileName: String): Boolean = true
    override fun getFileVersion(fileName: String): Int = 5
    override fun isCacheEnabled() = AppUtils.isDebuggable()
}

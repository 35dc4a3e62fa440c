/*
 * Persistence settings that persist no file, report version 6 and allow any process, caching only
 * in debuggable builds.
 */
package app.persistence

import app.prefs.PersistenceConfig
import app.util4.AppUtils

class ReleaseFileStrategy : PersistenceConfig() {

    override fun isMainProcessOnly(): Boolean = false
    override fun shouldPersist(fileName: String): Boolean = false
    override fun getFileVersion(fileName: String): Int = 6
    override fun isCacheEnabled() = AppUtils.isDebuggable()
}

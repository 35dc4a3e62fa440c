/*
 * Holds one ModuleSet per module name for the whole process, only in debuggable builds.
 * createModule builds a set, the getters return null in other builds, and destroyModule removes a
 * set and destroys it.
 */
package app.update2

import app.util4.AppUtils
import java.util.concurrent.ConcurrentHashMap

object PreloadManager {
    private val moduleSets = ConcurrentHashMap<String, ModuleSet>()

    fun destroyModule(moduleName: String) {
        if (!AppUtils.isDebuggable()) {
            return
        }
        // Removed before destroying, so later lookups cannot return a destroyed set.
        moduleSets.remove(moduleName)?.destroyAll()
    }

    fun <T: StatusProvider> getModuleOf(moduleName: String, classType: Class<T>): T? {
        return getModuleSet(moduleName)?.getModule(classType = classType)
    }

    fun getModuleSet(moduleName: String): ModuleSet? {
        if (!AppUtils.isDebuggable()) {
            return null
        }
        return moduleSets[moduleName]
    }

    fun createModule(moduleName: String, url: String) {
        if (!AppUtils.isDebuggable()) {
            return
        }
        // A second create for the same name is ignored, so the first url is the one used.
        if (moduleSets.containsKey(moduleName)) {
            return
        }
        moduleSets[moduleName] = ModuleSet(moduleName, url)
    }
}

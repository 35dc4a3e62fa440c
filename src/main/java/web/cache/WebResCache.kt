/*
 * Combines the on-disk files, the database rows and the URL-to-directory preferences into one
 * cache. Each removal clears the matching files first, then the rows, then the preference entries
 * whose value is one of the removed resource ids, so the three stores are kept in step.
 */
package web.cache

import android.content.Context
import com.netease.cloudmusic.core.webcache.vo.WebResInfo

class WebResCache(context: Context, basePath: String) {
    val files: WebCacheFiles = WebCacheFiles(basePath)
    private val dao: WebResDao = WebResDao(WebCacheDbHelper(context))
    private val prefs: WebResPrefs = WebResPrefs()


    fun saveResInfo(resInfo: WebResInfo) {
        dao.insertResInfo(resInfo)
    }

    fun getResInfo(resId: String): WebResInfo? {
        return dao.getResInfo(resId)
    }

    fun getPreloadResources(): List<WebResInfo> {
        return dao.getPreloadResources()
    }

    fun savePrefs(prefs: Map<String, String?>) {
        this.prefs.putAll(prefs)
    }

    /**
     * Only the common folder of each id is deleted; per-app folders are left to deleteResources
     * and clearApp.
     */
    fun removeResIds(resIds: Set<String>) {
        resIds.forEach { files.clearCommon(it) }
        dao.deleteByResIds(resIds)
        this.prefs.removeResIds(resIds)
    }

    fun clearAll() {
        files.clearAll()
        dao.clearAll()
        this.prefs.clearAll()
    }

    /**
     * Each pair is (appID, resID). Ids are collected into a set, so a repeated resID is deleted
     * from the rows and prefs only once.
     */
    fun deleteResources(resources: List<Pair<String, String>>) {
        val resIds: MutableSet<String> = HashSet()
        resources.forEach {
            files.clearResource(it.first, it.second)
            resIds.add(it.second)
        }

        dao.deleteByResIds(resIds)
        prefs.removeResIds(resIds)
    }

    fun clearApp(appID: String) {
        files.clearApp(appID)
        // The dao returns the resource ids of the deleted rows, which are then used to drop the
        // matching preference entries.
        val resources = dao.deleteByAppId(appID)
        prefs.removeResIds(resources)
    }

    fun findResourceDir(linkUrl: String): String? {
        return prefs.findResourceDir(linkUrl)
    }

    /**
     * Returns the distinct values stored in the preferences, not the ids held in the database.
     */
    fun getAllResIds(): Set<Any?> {
        return prefs.getAllValues()
    }
}

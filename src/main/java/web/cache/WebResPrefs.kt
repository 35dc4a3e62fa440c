/*
 * Keeps URL-prefix to directory entries in named shared preferences, which are loaded lazily on
 * first use. findResourceDir turns a URL into a file path by replacing its matching prefix with
 * the stored value. Entries are removed by value, so every key that maps to a removed id is
 * dropped.
 */
package web.cache

import app.AppContext
import app.util4.SharedPreferenceProvider

class WebResPrefs {
    private val prefs by lazy { SharedPreferenceProvider.getNamedPreferences("web_res_url_resid") }

    fun removeResIds(resIds: Set<String>) {
        val editor = prefs.edit()
        // Iterates over a snapshot of all entries; removals go into a single editor applied once
        // at the end.
        prefs.all.entries.forEach { entry ->
            if (resIds.contains(entry.value)) {
                editor.remove(entry.key)
            }
        }
        editor.apply()
    }

    fun findResourceDir(url: String): String? {
        var entry: Map.Entry<String, Any?>? = null
        val urls = prefs.all
        for (item in urls) {
            // The first prefix in map iteration order wins, not the longest one.
            if (url.startsWith(item.key)) {
                entry = item
                break
            }
        }

        return entry?.let {
            val value = it.value
            val index = url.indexOf("?", 0)
            // The name runs from the end of the prefix to the first "?", or to the end of the URL
            // when there is no "?" or it lies inside the prefix. For example, key "h/app" and URL
            // "h/app/p?x" give "/p".
            val name = url.substring(
                it.key.length,
                if (index < it.key.length) url.length else index
            )

            "$value${getSubPath(name)}"
        }
    }

    private fun getSubPath(name: String): String {
        return when {
            // A URL equal to its prefix resolves to index.html. A name without a leading slash
            // gets one, so "p" becomes "/p".
            name.isEmpty() -> "/index.html"
            !name.startsWith("/") -> "/$name"
            else -> name
        }
    }

    fun putAll(prefs: Map<String, String?>) {
        // All values are written through one editor and applied together; a null value removes
        // that key.
        this.prefs.edit().apply {
            prefs.entries.forEach {
                putString(it.key, it.value)
            }
        }.apply()
    }

    fun clearAll() {
        prefs.edit().clear().apply()
    }

    fun getAllValues(): Set<Any?> {
        return prefs.all.values.toSet()
    }
}

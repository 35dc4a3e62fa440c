/*
 * Guards a string map with a private lock and returns a JSONObject built from it under that lock.
 */
package app.metrics

import org.json.JSONObject

@Suppress("unused")
object MetricsStore {

    private val lock = Any()

    private val params = hashMapOf<String, String>()

    @JvmStatic
    fun snapshot(): JSONObject {
        synchronized(lock) {
            return JSONObject(params)
        }
    }
}

/*
 * Declares host calls the bridge relies on: reading a module's file or JSON config, comparing a
 * JSON array, and reporting errors.
 */
package app.bridge

import org.json.JSONArray
import org.json.JSONObject

interface BridgeHost {
    fun readFile(moduleName: String, relativePath: String?): String?
    fun getConfig(moduleName: String, relativePath: String?): JSONObject?
    fun isGreaterThanOrEqual(jsonArray: JSONArray): JSONArray
    fun reportError(jsonObject: JSONObject)
}

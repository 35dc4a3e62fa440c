/*
 * Base for report models: subclasses supply toMap, and toJson and toString are derived from it.
 */
package app.diagnose3

import org.json.JSONObject

abstract class JsonMapModel {
    abstract fun toMap(): Map<String, Any?>

    open fun toJson(): JSONObject {
        return JSONObject(toMap())
    }

    override fun toString(): String {
        return this.toJson().toString()
    }
}

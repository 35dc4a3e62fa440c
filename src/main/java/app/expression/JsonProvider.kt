/*
 * Looks up an org.json object by name; the result may be null.
 */
package app.expression

import org.json.JSONObject

interface JsonProvider {
    fun get(name: String): JSONObject?
}

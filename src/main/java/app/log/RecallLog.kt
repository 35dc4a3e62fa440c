/*
 * Keeps one JSON text under a fixed key, in a key-value store named after the app package; reads
 * give an empty string until it is set.
 */
package app.log

import app.AppContext
import storage.KeyValueStorage

object RecallLog : KeyValueStorage() {
    override fun storageName(): String {
        return AppContext.getContext().packageName + ".recall.log"
    }

    fun isMultiProcess(): Boolean {
        return false
    }

    var recallLog: String
        get() = get("recall_log", "")
        set(jsonStr) = put("recall_log", jsonStr)
}

package app.log

import app.AppContext
import app.storage.KeyValueStorage

object RecallLog : KeyValueStorage() {
    override fun getFileName(): String {
        return AppContext.getContext().packageName + ".recall.log"
    }

    /**
     * This storage is not shared across processes.
     */
    override fun isMultiProcess(): Boolean {
        return false
    }

    /**
     * Empty string when nothing has been stored.
     */
    var recallLog: String
        get() = getString("recall_log", "")
        set(jsonStr) = putString("recall_log", jsonStr)
}

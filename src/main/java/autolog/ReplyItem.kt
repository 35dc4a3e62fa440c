package autolog

import app.bi.BiEvent
import org.json.JSONObject

/**
 * An item that can report itself to the auto log: genAutoLog(bi) adds its fields to the event a
 * view or click log is building. Both default to adding nothing.
 */
interface ReplyItem {

    @Deprecated("")
    fun genAutoLog(): JSONObject {
        return JSONObject()
    }

    fun genAutoLog(bi: BiEvent) {
    }
}

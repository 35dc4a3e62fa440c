package app.callback

import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException
import org.json.JSONObject

/**
 * Callbacks for API result codes. Every converted response is offered to the callbacks registered
 * for its "code"; a callback that returns true has handled it, and the caller then treats the
 * response as consumed.
 */
object CallbackRegistry {

    fun interface CodeCallback {
        /**
         * @param extra whatever the dispatching caller passes along, null when it has nothing
         * @return true when the response was handled here
         */
        fun onCode(code: Int, json: JSONObject, extra: Any?): Boolean
    }

    private class Entry(val codes: Set<Int>, val callback: CodeCallback)

    private val entries = CopyOnWriteArrayList<Entry>()

    /**
     * The same registry, for callers that reach it as CallbackRegistry.instance.
     */
    @JvmStatic
    val instance: CallbackRegistry
        get() = this

    @JvmStatic
    fun register(codes: Set<Int>, callback: CodeCallback) {
        entries.add(Entry(codes, callback))
    }

    @JvmStatic
    fun unregister(callback: CodeCallback) {
        entries.removeAll { it.callback === callback }
    }

    /**
     * Offers the response to every callback registered for code, in registration order; true when
     * any of them handled it.
     */
    @JvmStatic
    fun dispatchWithParams(code: Int, json: JSONObject, extra: Any?): Boolean {
        var handled = false
        for (entry in entries) {
            if (code in entry.codes && entry.callback.onCode(code, json, extra)) {
                handled = true
            }
        }
        return handled
    }

    /**
     * As dispatchWithParams for a body still in text form; text that is not a JSON object is not
     * dispatched.
     */
    @JvmStatic
    fun dispatchJsonString(code: Int, json: String): Boolean {
        if (entries.none { code in it.codes }) {
            return false
        }
        val jsonObject = try {
            JSONObject(json)
        } catch (e: JSONException) {
            return false
        }
        return dispatchWithParams(code, jsonObject, null)
    }

    /**
     * Reads the code from the body's own "code" field and dispatches it; a body without one, or
     * not a JSON object, is not dispatched.
     */
    @JvmStatic
    fun dispatchToMatchingCodes(json: String, extra: Any?): Boolean {
        val jsonObject = try {
            JSONObject(json)
        } catch (e: JSONException) {
            return false
        }
        if (!jsonObject.has("code")) {
            return false
        }
        return dispatchWithParams(jsonObject.optInt("code"), jsonObject, extra)
    }
}

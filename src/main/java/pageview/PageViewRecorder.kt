/*
 * Keeps recent events in an in-memory cache of capacity 5 and persists the last page view as a
 * JSON string in Prefs. saveLastPageView serializes the event's data map, and getLastPageView
 * reads it back, rebuilding an EventData through parseEventData. clear resets both the stored
 * string and the cache.
 */
package pageview

import el.DataEntityUtils
import nl.EventData
import org.json.JSONException
import org.json.JSONObject
import rl.Prefs

class PageViewRecorder {

    private val cache = EventCache(5)

    fun addEvent(eventData: EventData) {
        cache.addEvent(eventData)
    }

    fun clear() {
        // Storing the empty string makes getLastPageView return null afterwards.
        Prefs.putSetting(LAST_PAGE_VIEW_KEY, "")
        cache.clear()
    }

    @Throws(JSONException::class)
    fun getEventByOid(tOid: String): EventData {
        return cache.getEventByOid(tOid)
    }

    fun getLastPageView(): EventData? {
        val value = Prefs.getSetting(LAST_PAGE_VIEW_KEY, "") as String
        if ("" == value) {
            return null
        }
        return parseEventData(value)
    }

    fun saveLastPageView(pageView: EventData) {
        val json = JSONObject(pageView.data)
        Prefs.putSetting(LAST_PAGE_VIEW_KEY, json.toString())
    }

    private fun parseEventData(jsonString: String): EventData {
        // A malformed stored string makes this JSONObject constructor throw JSONException.
        val json = JSONObject(jsonString)
        val data = LinkedHashMap<String, Any>()
        val it = json.keys()
        while (it.hasNext()) {
            val key = it.next()
            val value = json[key]
            data[key] = value
        }
        // Type 6 yields a FinalData instance
        val event = DataEntityUtils.obtain(6) as EventData
        event.setData(data)
        return event
    }

    companion object {
        private const val LAST_PAGE_VIEW_KEY = "last_page_view_id"
    }
}

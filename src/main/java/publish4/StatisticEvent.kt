/*
 * Collects string key/value parameters for a dev statistic event and forwards them to the
 * IStatistic service in one call. Callers chain addParam, then call send once.
 */
package publish4

import androidx.collection.ArrayMap
import com.netease.cloudmusic.core.statistic.IStatistic
import app.ServiceFacade

open class StatisticEvent(private val mspm: String, private var key: String) {
    private val params: MutableMap<String, String> = ArrayMap()

    /**
     * Stores value.toString(), so a null value becomes the text "null". Returning this lets calls
     * chain.
     */
    fun addParam(key: String, value: Any?) = this.apply {
        params[key] = value.toString()
    }

    fun send() {
        // An event with an empty key is dropped without logging.
        if (key.isNotEmpty()) {
            // Flattens the map into alternating key, value entries, so {a=1, b=2} becomes [a, 1,
            // b, 2] and is spread as varargs.
            val list = mutableListOf<String>()
            params.forEach {
                list.add(it.key)
                list.add(it.value)
            }
            val ss = list.toTypedArray()
            val statistic = ServiceFacade.getService(IStatistic::class.java)
            statistic.logDevBI(mspm, "key", key, *ss)
        }
    }
}

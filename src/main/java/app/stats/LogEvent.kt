/*
 * Collects string parameters for one statistic event and sends them to IStatistic under the
 * event's mspm and key.
 */
package app.stats

import androidx.collection.ArrayMap
import app.ServiceLocator
import app.util4.ToastUtils
import com.netease.cloudmusic.core.statistic.IStatistic

open class LogEvent(mspm: String, key: String) {

    private val eventName: String = mspm
    private var key: String = key
    private val params: MutableMap<String, String> = ArrayMap()

    fun withParam(key: String, value: Any?): LogEvent {
        // A null value is stored as the text null, and repeating a key overwrites the earlier
        // value.
        params[key] = value.toString()
        return this
    }

    fun log() {
        if (key.isEmpty()) {
            ToastUtils.showToast("error online statistic with empty key")
            return
        }

        // Flattens entries into alternating key and value items, so {a=1} becomes [a, 1].
        val list = ArrayList<String>()
        for (entry in params) {
            list.add(entry.key)
            list.add(entry.value)
        }
        val array = list.toTypedArray()

        val statistic = ServiceLocator.getService(IStatistic::class.java)
        statistic.logDevBI(eventName, "key", key, *array)
    }
}

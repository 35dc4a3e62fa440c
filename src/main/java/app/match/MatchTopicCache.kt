/*
 * Reads the match topics, stored as a JSON string array in their own preferences file; the
 * preferences and the Moshi adapter are created lazily on first access.
 */
package app.match

import app.AppContext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import java.io.IOException
import app.network.callback.MoshiFactory
import android.content.SharedPreferences
import prefs.ListenableSharedPreferences

class MatchTopicCache {

    private val spName = "match_topic_sp"

    private val spLazy = lazy {
        ListenableSharedPreferences.getPreferences(AppContext.getContext(), spName)
    }

    private val keyCommon = "key_common"

    private val prefs: SharedPreferences
        get() = spLazy.value

    private val adapterLazy = lazy {
        MoshiFactory.createMoshi().adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
    }

    private val adapter: JsonAdapter<List<String>>
        get() = adapterLazy.value

    private val storageLazy = lazy {
        MatchTopicHolder()
    }

    @Throws(IOException::class)
    fun getMatchTopics(): List<String> {
        // A missing key, or JSON that parses to null, yields an empty list, while malformed JSON
        // makes the adapter throw IOException to the caller.
        val json = prefs.getString(keyCommon, null)
        val read = if (json == null) {
            null
        } else {
            adapter.fromJson(json)
        }
        return read ?: emptyList()
    }
}

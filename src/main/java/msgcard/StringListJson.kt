/*
 * Converts a list of strings to and from a JSON array with the network service's Moshi. The
 * adapter is built from a parameterized List<String> type.
 */
package msgcard

import app.ServiceLocator
import com.netease.cloudmusic.network.INetworkService
import com.squareup.moshi.Types

object StringListJson {
    /**
     * A null result from Moshi becomes an empty string.
     */
    fun toJson(list: List<String>): String {
        return ServiceLocator.getService(INetworkService::class.java)
            .getMoshi()
            .adapter<List<String>>(Types.newParameterizedType(MutableList::class.java, String::class.java))
            .toJson(list).orEmpty()
    }

    /**
     * A JSON null decodes to an empty list. Malformed input makes Moshi throw.
     */
    fun fromJson(value: String): List<String> {
        return ServiceLocator.getService(INetworkService::class.java)
            .getMoshi()
            .adapter<List<String>>(Types.newParameterizedType(MutableList::class.java, String::class.java))
            .fromJson(value) ?: listOf()
    }
}

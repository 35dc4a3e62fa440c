/*
 * Parses a JSON array into LabelMeta objects with the network service's Moshi, and returns an
 * empty list when Moshi yields null.
 */
package msgcard

import app.ServiceLocator
import com.netease.cheers.user.i.meta.LabelMeta
import com.netease.cloudmusic.network.INetworkService
import com.squareup.moshi.Types

object LabelListJson {
    fun fromJson(value: String): List<LabelMeta> {
        return ServiceLocator.getService(INetworkService::class.java)
            .getMoshi()
            .adapter<List<LabelMeta>>(Types.newParameterizedType(MutableList::class.java, LabelMeta::class.java))
            .fromJson(value) ?: listOf()
    }
}

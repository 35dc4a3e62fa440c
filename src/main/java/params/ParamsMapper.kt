/*
 * Converts a string map into a Params object, adding one Param per entry in the map's iteration
 * order.
 */
package params

import com.netease.cloudmusic.live.api.preload.meta.Param
import com.netease.cloudmusic.live.api.preload.meta.Params

class ParamsMapper {
    fun toParams(input: Map<String, String>): Params {
        val params = Params()
        for (entry in input) {
            val param = Param(entry.key, entry.value)
            params.addParam(param)
        }
        return params
    }
}

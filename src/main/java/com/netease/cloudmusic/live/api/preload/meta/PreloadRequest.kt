/*
 * Describes one preload request: its target url or action, HTTP method, conditions and params,
 * plus run state attached after construction. The conditions decide through needExecute whether
 * the request runs, and both conditions and params add names to dependencies.
 * RPCPreloadAggregateData later reads the timing fields and the needExecute flag to format
 * durations.
 */
package com.netease.cloudmusic.live.api.preload.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.live.webcache.meta.ImageConfig
import callback3.PreloadCallback
import java.io.Serializable

data class PreloadRequest(
    val type: String,
    val url: String? = null,
    val action: String? = null,
    val conditions: Conditions?= null,
    val params: Params?=null,
    val options: Map<String, ImageConfig>?= null,
    val id: String? = null,
    val method: String= GET_METHOD,
    val isEncrypt: Boolean= true,
    val networkCenterKey: String?= null,
    val uuid: String=""
) : INoProguard, Serializable {

    /**
     * Scratch set reused by the dependencies getter, so a name declared by both conditions and
     * params appears only once.
     */
    private val dependencySet = mutableSetOf<String>()

    /**
     * Properties declared in the body, like this one, are left out of the data class's equals,
     * hashCode, copy and toString.
     */
    var done = false

    var callbacks: MutableList<PreloadCallback> = arrayListOf()

    var rpcCallbacks: MutableList<RPCPreloadCallback> = arrayListOf()

    // Union of the dependencies declared by the conditions and the params, rebuilt on each read.
    val dependencies:List<String>
        get() {
            dependencySet.clear()
            conditions?.collectDependencies()?.let { dependencySet.addAll(it) }
            params?.collectDependencies()?.let { dependencySet.addAll(it) }
            return dependencySet.toList()
        }

    val isGetMethod: Boolean
        get() = method == GET_METHOD

    var requestStartTime: Long = 0
    var requestEndTime: Long = 0

    var needExecute:Boolean = true

    var timeMeasure: TimeMeasure?= null

    fun needExecute(params: Map<String, Any>?): Boolean {
        // Missing conditions mean the request runs. The result is stored in the property, so later
        // readers see the last evaluation.
        needExecute = conditions?.execute(params)?:true
        return needExecute
    }

    companion object {
        private const val serialVersionUID = -90000110L
        const val GET_METHOD = "GET"
        const val POST_METHOD = "POST"
    }
}

/*
 * An Actor with zero channel capacity that carries its own id, the ids of the tasks before and
 * after it, and a settable graph it belongs to.
 */
package com.netease.cloudmusic.actor

import kotlinx.coroutines.CoroutineScope

open class GraphTask<Data>(
    val id: String,
    val prev: List<String> = ArrayList(),
    val next: List<String> = ArrayList(),
    scope: CoroutineScope,
    receiver: ((Actor<Data>, Data) -> Unit)? = null
) : Actor<Data>(scope, 0, receiver) {

    var graph: Graph<Data>? = null

}

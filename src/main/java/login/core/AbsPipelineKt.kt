/*
 * Both functions walk from the given stage back through getNext to the head, join the stage keys
 * head-first with commas, log the text and store it under params. Called on B in a chain H, A, B,
 * the text is H's key, then A's, then B's.
 */
package login.core

import app.log2.DebugLog
import app.pipeline3.Stage2
import java.util.LinkedList

fun AbsPipeline<*, *>.logParams(map: MutableMap<String, Any?>) {
    var task: Stage2<*, *>? = this
    val list = LinkedList<String>()
    while (task != null) {
        list.add(task.getKey())
        task = task.getNext()
    }
    val content = list.asReversed().joinToString(",")
    DebugLog.logDebug("AbsPipeline", content)
    map["params"] = content

}

fun AbsPipeline<*, *>.reportParams(map: MutableMap<String, Any?>) {
    var task: Stage2<*, *>? = this
    val list = LinkedList<String>()
    while (task != null) {
        list.add(task.getKey())
        task = task.getNext()
    }
    val content = list.asReversed().joinToString(",")
    DebugLog.logDebug("AbsPipeline", content)
    map["params"] = content
}

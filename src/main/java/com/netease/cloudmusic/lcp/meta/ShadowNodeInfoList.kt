/*
 * Collects shadow nodes into two thread-safe copy-on-write lists, with the isFMP flag choosing the
 * list. A node counter advances separately from adding.
 */
package com.netease.cloudmusic.lcp.meta

import java.util.concurrent.CopyOnWriteArrayList

class ShadowNodeInfoList {
    val lcpShadowNodeList = CopyOnWriteArrayList<LcpShadowNode>()
    val fmpShadowNodeList = CopyOnWriteArrayList<LcpShadowNode>()

    /**
     * Only incrementNodeCount raises this count; addNode leaves it unchanged.
     */
    var nodeCount = 0
        private set

    fun addNode(node: LcpShadowNode, isFMP: Boolean) {
        if (isFMP) {
            fmpShadowNodeList.add(node)
        } else {
            lcpShadowNodeList.add(node)
        }
    }

    fun incrementNodeCount() {
        nodeCount++
    }
}

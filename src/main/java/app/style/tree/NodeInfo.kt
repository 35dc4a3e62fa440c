/*
 * Abstract TreeInfo that keeps an optional VTreeNode private to itself.
 */
package app.style.tree

import vtree.VTreeNode

abstract class NodeInfo(private val node: VTreeNode?) : TreeInfo

/*
 * Base tree node with title, children, a type defaulting to Noraml and selection state.
 */
package com.netease.appcommon.widget

abstract class TreeNode {
    enum class NodeType {
        Noraml, Empty
    }

    abstract val title: String
    abstract val children: List<TreeNode>
    open val type: NodeType
        get() = NodeType.Noraml

    var isSelected: Boolean = false

}

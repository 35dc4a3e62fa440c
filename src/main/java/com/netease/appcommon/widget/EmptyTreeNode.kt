package com.netease.appcommon.widget

/**
 * Placeholder node with a blank title, no children and type Empty.
 */
internal class EmptyTreeNode : TreeNode() {
    override val title: String
        get() = ""
    override val children: List<TreeNode>
        get() = listOf()
    override val type: NodeType
        get() = NodeType.Empty

}

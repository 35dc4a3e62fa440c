/*
 * Wraps a non-null VTreeNode as a NodeInfo for style dispatch.
 */
package app.style.tree

import vtree.VTreeNode

class ChildNodeInfo(node: VTreeNode) : NodeInfo(node)

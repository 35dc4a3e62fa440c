/*
 * Wraps a non-null VTreeNode as a NodeInfo for style dispatch.
 */
package app.style.tree

import vtree.VTreeNode

class ParentNodeInfo(node: VTreeNode) : NodeInfo(node)

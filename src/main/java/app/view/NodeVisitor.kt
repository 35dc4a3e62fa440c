/*
 * Declares accept and visit callbacks, each given a VTreeNode and its layer.
 */
package app.view

import vtree.VTreeNode

interface NodeVisitor {
    fun accept(node: VTreeNode, layer: Int): Boolean
    fun visit(node: VTreeNode, layer: Int)
}

package el

import android.view.View
import rl.AppLog
import vtree.VTreeNode

/**
 * Creates the nodes of the view tree and releases trees that are no longer used.
 */
object DataEntityUtils {

    @JvmStatic
    fun obtainNode(view: View?, isVisible: Boolean, virtual: Boolean): VTreeNode {
        return VTreeNode(view, isVisible, virtual)
    }

    /**
     * A node that stands for no view of its own (the root of a built tree, or a container of
     * alert and dialog views). It is visible so a walk always goes on into its children; whether
     * it is a page and what it reports comes from the data bound to it afterwards.
     */
    @JvmStatic
    fun createVirtualNode(view: View?, isRoot: Boolean, canTrack: Boolean): VTreeNode {
        return obtainNode(view, true, true)
    }

    /**
     * Releases a node copied for a tree but not put into it (an equal node was already there).
     */
    @JvmStatic
    fun updateNode(node: VTreeNode?) {
        node ?: return
        node.setParent(null)
        node.getChildrenList().clear()
    }

    /**
     * Unbinds the data of every node of the tree under [node], so a dropped tree no longer
     * holds the entities of the live views.
     */
    @JvmStatic
    fun resetEntity(node: VTreeNode?) {
        node ?: return
        node.bindData("", false, null)
        node.getChildrenList().forEach { resetEntity(it) }
    }

    /**
     * Releases the tree under [node]: every node loses its parent and children links.
     */
    @JvmStatic
    fun removeEntity(node: VTreeNode?) {
        node ?: return
        val children = ArrayList(node.getChildrenList())
        node.getChildrenList().clear()
        node.setParent(null)
        children.forEach { removeEntity(it) }
    }

    /**
     * Reports a page whose tree was released to the report module's log.
     */
    @JvmStatic
    fun reportEntity(node: VTreeNode?) {
        node ?: return
        AppLog.logDebug("DataEntityUtils", "page released: " + node.getOid())
    }
}

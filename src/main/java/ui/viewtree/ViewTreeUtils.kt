/*
 * Helpers over Android views and VTreeNode trees: copying a node tree while grafting in a prebuilt
 * fixed subtree, finding the Activity that owns a view or dialog, oid-based searches down and up
 * the view hierarchy, and walking VTreeNode parents to find page roots. The oid searches go
 * through getOid, which prefers the tag oid over the data oid. buildFixedTree drives the recursive
 * attachFixedNodes, which fills one shared WeakHashMap from view to copied node and consumes the
 * fixed map: clearing its treeMap marks the graft as done, and buildFixedTree reads that as
 * success.
 */
package ui.viewtree

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import app.viewtracking.ActivityViewTracker
import app.viewtracking.DialogUtils
import app.exposure.ExposureManager
import com.netease.cloudmusic.appground.AppGroundUtils
import el.DataEntityUtils
import el.ViewTags
import rl.ClipCompat
import vtree.VTreeMap
import vtree.VTreeNode
import java.util.WeakHashMap

object ViewTreeUtils {

    /**
     * Copies vTreeNode under parentNode and recurses into its children. While the fixed map's
     * treeMap is non-empty, a node whose view equals the view of the fixed root's first child is
     * replaced by that child itself, and the rest of the original subtree is skipped. Example:
     * original A→B→C, fixed R→B′, with B and B′ sharing a view, yields A′→B′ with C not copied.
     */
    private fun attachFixedNodes(
        vTreeNode: VTreeNode,
        parentNode: VTreeNode,
        fixVTreeMap: VTreeMap,
        treeMap: WeakHashMap<View, VTreeNode>
    ) {
        // graft the fixed tree's first child in place of the node holding the same view
        if (fixVTreeMap.treeMap.isNotEmpty()) {
            val view = vTreeNode.getView()
            val fixVTreeNode: VTreeNode = fixVTreeMap.vTreeNode ?: return
            val fixVTreeNodeChildList: MutableList<VTreeNode>? = fixVTreeNode.getChildrenList()
            if (fixVTreeNodeChildList == null) {
                return
            }

            // Only the first child is compared; buildFixedTree has already checked that the list
            // is non-empty.
            val fixVTreeChildNode: VTreeNode = fixVTreeNodeChildList[0] ?: return
            val fixView: View = fixVTreeChildNode.getView() ?: return
            if (view == fixView) {
                fixVTreeChildNode.setParent(parentNode)
                parentNode.getChildrenList().add(fixVTreeChildNode)

                treeMap.putAll(fixVTreeMap.treeMap)

                DataEntityUtils.removeEntity(fixVTreeNode)

                // Clearing makes every later call skip grafting, so at most one graft happens.
                fixVTreeMap.treeMap.clear()
                return
            }
        }

        val node = vTreeNode.cloneWithView()
        node.setParent(parentNode)
        parentNode.getChildrenList().add(node)
        // Nodes without a view join the copied tree but get no map entry.
        node.getView()?.let { treeMap[it] = node }

        val children = vTreeNode.getChildrenList()
        for (child in children) {
            attachFixedNodes(child, node, fixVTreeMap, treeMap)
        }
    }

    /**
     * The root itself is never compared, only its descendants. If the fixed map's treeMap is empty
     * from the start, no graft is attempted and a plain copy is returned.
     */
    fun buildFixedTree(vTreeNode: VTreeNode?, fixVTreeMap: VTreeMap?): VTreeMap? {
        if (vTreeNode == null) {
            return null
        }

        // only with a non-empty fixed tree
        if (fixVTreeMap == null || fixVTreeMap.vTreeNode?.getChildrenList()?.isNotEmpty() != true) {
            return null
        }

        val node = vTreeNode.cloneWithView()
        val mapTree = WeakHashMap<View, VTreeNode>()
        val fixedVTreeMap = VTreeMap(node, mapTree)

        // copy the tree, swapping in the fixed subtree where its view matches

        var children = vTreeNode.getChildrenList()
        for (child in children) {
            attachFixedNodes(child, node, fixVTreeMap, mapTree)
        }

        // A still non-empty treeMap means no view matched. Both the fixed tree and the copy are
        // reset and removed, and null is returned, so the fixed map is consumed either way.
        if (fixVTreeMap.treeMap.isNotEmpty()) {
            DataEntityUtils.resetEntity(fixVTreeMap.vTreeNode)
            DataEntityUtils.removeEntity(fixVTreeMap.vTreeNode)
            fixVTreeMap.treeMap.clear()

            // discard the copied tree
            DataEntityUtils.resetEntity(node)
            DataEntityUtils.removeEntity(node)
            mapTree.clear()
            return null
        }

        return fixedVTreeMap
    }

    fun findActivity(obj: Any?): Activity? {
        return when (obj) {
            is View -> {
                findActivityOfView(obj)
            }
            is Dialog -> {
                DialogUtils.getActivityOfDialog(obj)
            }
            is Activity -> {
                obj
            }
            else -> null
        }
    }

    fun findActivityOfView(view: View?): Activity? {
        if (view == null) {
            return null
        }

        // Detached views give null instead of a guess.
        if (!ClipCompat.isAttachedToWindow(view)) {
            return null
        }
        val viewRoot = view.rootView

        // dialog
        val rootOwner: Any? = ActivityViewTracker.getInstance().getOwner(viewRoot)
        if (rootOwner is Activity) {
            return rootOwner
        } else if (rootOwner is Dialog) {
            return DialogUtils.getActivityOfDialog(rootOwner)
        }

        // Used when the root view's owner is neither an Activity nor a Dialog, so the result may
        // be an Activity unrelated to the view.
        return AppGroundUtils.getCurrentActivity()
    }

    /**
     * Returns null when the view has no non-empty tag oid; otherwise returns the tracker's owner
     * of the view, or the view itself when there is no owner.
     */
    fun findTargetObject(view: View?): Any? {
        var taggedHead: Any? = view
        if (hasOid(view)) {
            val tagged: Any? = ActivityViewTracker.getInstance().getOwner(view)
            if (tagged != null) {
                taggedHead = tagged
            }
        } else {
            taggedHead = null
        }
        return taggedHead
    }

    private fun findTreeNode(targetView: View): VTreeNode? {
        return ExposureManager.viewNodes[targetView] as VTreeNode?
    }

    /**
     * 深度优先查找具有特定 oid 的第一个子 View
     */
    fun findChildByOid(view: View, oid: String): View? {
        // Pre-order search: each child is tested before its own descendants, and earlier siblings'
        // subtrees are searched before later siblings. The view passed in is never tested.
        if (view is ViewGroup) {
            val childCount: Int = view.childCount
            var i = 0
            while (i < childCount) {
                val child: View = view.getChildAt(i)
                if (oid == getOid(child)) {
                    return child
                }
                val found = findChildByOid(child, oid)
                if (found != null) {
                    return found
                }
                i++
            }
        }
        return null
    }

    /**
     * An empty tag oid still counts here, whereas hasOid treats it as absent and ignores the data
     * oid.
     */
    private fun getOid(view: View): String? {
        val tagOid = ViewTags.getTagOid(view)
        return if (tagOid != null) {
            tagOid
        } else {
            ViewTags.getDataOid(view)
        }
    }

    /**
     * 深度优先查找第一个具有 OID 的子 View
     */
    fun findFirstChildWithOid(view: View): View? {
        if (view is ViewGroup) {
            val childCount: Int = view.childCount
            for (i in 0 until childCount) {
                val child: View = view.getChildAt(i)
                if (getOid(child) != null) {
                    return child
                }
                val found = findFirstChildWithOid(child)
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    /**
     * 查找最近的具有 oid 的祖先 View
     */
    fun findAncestorWithOid(view: View?): View? {
        // Starts at the parent, so the view itself is excluded. The loop stops at the first parent
        // that is not a View; result is reset each step so that null is returned when nothing
        // matches.
        var parent: ViewParent? = view?.parent
        var result: View? = null
        while (parent is View) {
            result = parent
            if (getOid(result) != null) {
                break
            }
            // 继续向上查找
            parent = result.parent
            result = null
        }
        return result
    }

    /**
     * 查找具有特定 oid 的最近的祖先 View
     */
    fun findAncestorByOid(view: View?, oid: String): View? {
        // Same walk as findAncestorWithOid, but requires an exact oid match.
        var parent: ViewParent? = view?.parent
        var result: View? = null
        while (parent is View) {
            result = parent
            if (oid == getOid(result)) {
                break
            }
            // 继续向上查找
            parent = result.parent
            result = null
        }
        return result
    }

    fun getLastChildNode(treeMap: VTreeMap?): VTreeNode? {
        if (treeMap != null) {
            if (treeMap.vTreeNode != null) {
                if (treeMap.vTreeNode.getChildrenList() != null) {
                    return treeMap.vTreeNode.getChildrenList().lastOrNull()
                }
            }
        }
        return null
    }

    /**
     * Returns at once the nearest page flagged view_as_root_page. Otherwise pageNode keeps being
     * overwritten, so the topmost page wins. Example: X(page)→Y→Z(page, root) gives Z; with no
     * page at all, the topmost node is returned.
     */
    fun findPageRoot(treeNode: VTreeNode): VTreeNode? {
        var pageNode: VTreeNode? = null
        var lastNode: VTreeNode? = null
        var it: VTreeNode? = treeNode
        while (it != null) {
            if (it.isPage()) {
                pageNode = it
                if (it.getParam("view_as_root_page") == true) {
                    return pageNode
                }
            }
            lastNode = it
            it = it.getParent()
        }
        return pageNode ?: lastNode
    }

    fun getTreeNodeOf(targetView: Any?): VTreeNode? {
        // An Activity or Dialog is resolved to its window's decor view, and a node is looked up
        // only while that view is attached.
        val decorView = getDecorView(targetView) ?: return null
        return if (ClipCompat.isAttachedToWindow(decorView)) {
            findTreeNode(decorView)
        } else null
    }

    fun getDecorView(targetView: Any?): View? {
        return if (targetView is Activity) {
            targetView.window?.decorView
        } else if (targetView is Dialog) {
            targetView.window?.decorView
        } else if (targetView is View) {
            targetView
        } else null
    }

    private fun hasOid(obj: Any?): Boolean {
        return !TextUtils.isEmpty(ViewTags.getTagOid(obj))
    }

    /**
     * True for a flagged page, or for a page with no page ancestor; a flag on an ancestor page is
     * not considered.
     */
    fun isRootPage(treeNode: VTreeNode): Boolean {
        if (!treeNode.isPage()) return false
        if (treeNode.getParam("view_as_root_page") == true) return true
        var node = treeNode.getParent()
        while (node != null) {
            if (node.isPage()) return false
            node = node.getParent()
        }
        return true
    }

}

/*
 * Tracks which nodes of the latest view tree are visible and tells listeners when pages and
 * elements start or stop being exposed. Each updateTree call first hides nodes that a page node
 * covers, checking earlier siblings along the page's ancestor chain. It then compares the visible
 * nodes of the new tree with those of the previous tree. Nodes found only in the old tree get
 * dis-exposure callbacks, and nodes found only in the new tree get exposure callbacks. All state
 * lives in this singleton: currentPage and viewNodes describe the last tree, and tempRect and
 * pageStepTemp are reused across calls without locking. Cleanup of the old tree is posted to the
 * main dispatcher instead of running inline.
 */
package app.exposure

import android.graphics.Rect
import android.view.View
import app.spm.MainDispatcher
import app.style.tree.ChildNodeInfo
import app.style.tree.StyleDispatcher
import app.view.NodeVisitor
import app.view.ViewTreeBuilder
import entity.DataEntityUtils
import step.StepRegistry
import rl.AppLog
import rl.WeakCallbackList
import vtree.VTreeMap
import vtree.VTreeNode
import java.util.WeakHashMap

/**
 * 曝光/可见性
 */
object ExposureManager {
    /**
     * Maps each View to its node in the latest tree; other code can read it, but only updateTree
     * replaces it, with the new map's treeMap, and the weak keys do not keep Views alive.
     */
    var viewNodes: WeakHashMap<View, VTreeNode> = WeakHashMap()
        private set
    /**
     * Receivers of every exposure callback; addListener fills it, and each notify method invokes
     * it through dispatch.
     */
    private val listeners = WeakCallbackList<ExposureListener>()

    /**
     * 复用 tempRect
     */
    private val tempRect = Rect()
    /**
     * Root of the tree from the previous updateTree call; refreshExposure treats it as the old
     * tree, and it becomes null when updateTree receives null.
     */
    private var currentPage: VTreeNode? = null
    /**
     * 复用 pageStepTemp
     */
    private val pageStepTemp = PageStep()

    /**
     * 遍历所有的 VTreeNode 节点
     * 找到不可见的节点标记非显示
     */
    private fun checkOcclusion(vTreeNode: VTreeNode) {
        // A non-root node already marked invisible is skipped together with its whole subtree,
        // while the root is always examined.
        val parent = vTreeNode.getParent()
        if (parent != null && !vTreeNode.isVisible()) {
            return
        } else if (vTreeNode.isPage()) {
            // 父层级的同级节点都判定一次
            var temp: VTreeNode? = vTreeNode
            // Climbs to the nearest page ancestor, testing earlier siblings at each level; e.g.
            // for Q > C > P with Q a page, P's earlier siblings in C are tested, then C's earlier
            // siblings in Q, and nothing above Q.
            var tempParent: VTreeNode? = parent
            while (tempParent != null && !tempParent.isPage()) {
                val parentChildren = tempParent.getChildrenList()
                // indexOf gives -1 when the branch is not found, so the loop below runs zero
                // times.
                val tempIndex = parentChildren.indexOf(temp)
                for (i in tempIndex - 1 downTo 0) {
                    val bottom = parentChildren[i]
                    if (bottom.isVisible()) {
                        markOccluded(vTreeNode, bottom)
                    }
                }
                temp = tempParent
                tempParent = tempParent.getParent()
            }
            // Null here means the climb reached the root without meeting a page, and the loop
            // already handled the root level.
            if (tempParent != null) {
                val parentChildren = tempParent.getChildrenList()
                val tempIndex = parentChildren.indexOf(temp)
                for (i in tempIndex - 1 downTo 0) {
                    val bottom = parentChildren[i]
                    if (bottom.isVisible()) {
                        markOccluded(vTreeNode, bottom)
                    }
                }
            }
        }
        val children = vTreeNode.getChildrenList()

        // Only children still visible are descended into, so a page hidden earlier in this pass
        // never hides what lies beneath it.
        for (i in children.indices) {
            val child = children[i]
            if (child.isVisible()) {
                checkOcclusion(child)
            }
        }
    }

    /**
     * 找到最上层页面，判定 [bottom] 是否被覆盖
     * @param top [bottom] 的最上层页面
     * @param bottom 待检测的节点
     */
    private fun markOccluded(top: VTreeNode, bottom: VTreeNode) {
        // A virtual node is tested only through its children, last child first, and is never
        // compared by its own rect.
        if (bottom.isVirtual()) {
            for (i in bottom.getChildrenList().size - 1 downTo 0) {
                val child = bottom.getChildrenList()[i]
                markOccluded(top, child)
            }
            return
        }

        val topRect = top.getVisibleRect()
        // 复用 tempRect
        tempRect.set(bottom.getVisibleRect())

        // On overlap tempRect becomes the part of bottom that the page covers; no overlap, or only
        // touching edges, leaves bottom untouched.
        if (!tempRect.intersect(topRect)) {
            // 不相交或者相切
            return
        }

        // An overlap equal to bottom's whole rect means the page covers bottom entirely.
        if (tempRect == bottom.getVisibleRect()) {
            // 完全覆盖
            bottom.setVisible(false)
            // 判断父节点是否完全不可见，如果是标记不可见
            hideParentIfEmpty(bottom)
            return
        }

        // Optional per-node threshold; only a Float value counts, and without one a partial cover
        // never hides bottom itself.
        val exposureRate = bottom.getParam("view_exposure_min_rate")
        if (exposureRate is Float) {
            val exposureArea = bottom.getVisibleRect().width() * bottom.getVisibleRect().height()
            val coveredArea = tempRect.width() * tempRect.height()
            //(总面积-被覆盖面积) * 1F / 总面积，即可见比例
            val visibleRate = (exposureArea - coveredArea) * 1F / exposureArea
            if (visibleRate < exposureRate) {
                bottom.setVisible(false)
                // 判断父节点是否完全不可见，如果是标记不可见
                hideParentIfEmpty(bottom)
                return
            }
        }

        // 部分覆盖，往下找
        for (i in bottom.getChildrenList().size - 1 downTo 0) {
            // Recursive calls overwrite tempRect; this call does not read it after this point, so
            // any code added after the loop would see a child's value.
            markOccluded(top, bottom.getChildrenList()[i])
        }
    }

    /**
     * Hides a virtual parent once none of its children is visible; only that one level is updated,
     * not further ancestors.
     */
    private fun hideParentIfEmpty(bottom: VTreeNode) {
        val parent = bottom.getParent()
        if (parent != null && parent.isVirtual()) {
            var visible = false
            for (child in parent.getChildrenList()) {
                if (visible || child.isVisible()) {
                    visible = true
                }
            }
            if (!visible) {
                parent.setVisible(false)
            }
        }
    }

    /**
     * 只保留在曝光中的节点，对于不在曝光中了的节点，要回调曝光消失接口
     *
     * @param vTreeNode 当前页面
     * @param tempLastVTreeNode 上次页面
     */
    private fun refreshExposure(vTreeNode: VTreeNode?, tempLastVTreeNode: VTreeNode?) {
        // 新页面曝光(false,true)，旧页面消失(true,false)
        val map = HashMap<VTreeNode, Array<Boolean>>()
        if (vTreeNode != null) {
            // Records under index 1 every visible node reachable in the new tree; an invisible
            // node cuts off its subtree unless it has no View and is not virtual.
            traverse(vTreeNode, true, 1, TempMapCollector(map, 1))
        }
        if (tempLastVTreeNode != null) {
            ViewTreeBuilder.walk(tempLastVTreeNode, false, object : NodeVisitor {
                override fun accept(node: VTreeNode, layer: Int): Boolean {
                    return node.isVisible()
                }

                override fun visit(node: VTreeNode, layer: Int) {
                    if (!node.isVisible()) {
                        return
                    }
                    // Marks the node as present in the old tree; if the new tree lacks it, it lost
                    // exposure, and a node present in both gets neither callback.
                    val exp = map.getOrPut(node) { arrayOf(false, false) }
                    exp[0] = true
                    if (!exp[1]) {
                        notifyDisExposure(node)
                    }
                }
            })
        }

        // All dis-exposure callbacks have fired before this point, so they always precede the
        // exposure callbacks.
        if (vTreeNode != null) {
            val registry = StepRegistry
            val tempStep = registry.currentStep()
            // Page listeners receive this holder and may change step; after the walk, a changed
            // value is written back to the registry.
            pageStepTemp.step = tempStep

            val nodeVisitor = object : NodeVisitor {
                override fun accept(node: VTreeNode, layer: Int): Boolean {
                    // map 中不存在，代表该节点没在旧页、新页树里
                    val exp = map[node]
                    // Only nodes seen in the new tree but not the old one are reported; accept
                    // returns true, so every node gets this check.
                    if (exp != null && !exp[0] && exp[1]) {
                        notifyExposure(node, pageStepTemp)
                    }
                    return true
                }

                override fun visit(node: VTreeNode, layer: Int) {}
            }

            ViewTreeBuilder.walk(vTreeNode, true, nodeVisitor)

            val updatedStep = pageStepTemp.step
            if (tempStep != updatedStep) {
                registry.restoreStep(updatedStep)
            }
        }
    }

    private fun notifyElementDisExposure(vTreeNode: VTreeNode) {
        AppLog.logVerbose("ExposureManager", "onElementDisExposure: $vTreeNode")
        listeners.dispatch(object : WeakCallbackList.Callback2<ExposureListener> {
            override fun accept(t: ExposureListener) {
                t.onElementDisExposure(vTreeNode)
            }
        })
    }

    private fun notifyElementExposure(vTreeNode: VTreeNode) {
        AppLog.logVerbose("ExposureManager", "onElementExposure: $vTreeNode")
        listeners.dispatch(object : WeakCallbackList.Callback2<ExposureListener> {
            override fun accept(t: ExposureListener) {
                t.onElementExposure(vTreeNode)
            }
        })
    }

    private fun notifyPageDisExposure(vTreeNode: VTreeNode) {
        AppLog.logVerbose("ExposureManager", "onPageDisExposure: $vTreeNode")
        listeners.dispatch(object : WeakCallbackList.Callback2<ExposureListener> {
            override fun accept(t: ExposureListener) {
                t.onPageDisExposure(vTreeNode)
            }
        })
    }

    private fun notifyPageExposure(vTreeNode: VTreeNode, pgStepTemp: PageStep) {
        AppLog.logVerbose("ExposureManager", "onPageExposure: $vTreeNode")
        listeners.dispatch(object : WeakCallbackList.Callback2<ExposureListener> {
            override fun accept(t: ExposureListener) {
                t.onPageExposure(vTreeNode, pgStepTemp)
            }
        })
    }

    /**
     * Routes page nodes and all other nodes to separate listener methods.
     */
    private fun notifyDisExposure(vTreeNode: VTreeNode) {
        if (vTreeNode.isPage()) {
            notifyPageDisExposure(vTreeNode)
        } else {
            notifyElementDisExposure(vTreeNode)
        }
    }

    private fun notifyExposure(vTreeNode: VTreeNode, pgStepTemp: PageStep) {
        if (vTreeNode.isPage()) {
            notifyPageExposure(vTreeNode, pgStepTemp)
        } else {
            notifyElementExposure(vTreeNode)
        }
    }

    private fun traverse(entry: VTreeNode, order: Boolean, layer: Int, callback: NodeVisitor) {
        // Depth-first walk: accept runs before a node's children and visit after them; nodes with
        // no View that are not virtual get neither call, but their children are still walked.
        val view = entry.getView()
        // 没有 View 的非虚拟节点不经 accept，直接遍历子节点
        if (view == null && !entry.isVirtual() || callback.accept(entry, layer)) {
            val occurs = mutableMapOf<String?, Int?>()
            val children = entry.getChildrenList()
            for (child in children) {
                val oid = child.getOid()
                // Per parent, the first child with an oid stores its view position; e.g. for
                // children A(0), B(1), A(0) the third is sent to StyleDispatcher, but a later A(3)
                // would not be.
                if (occurs.containsKey(oid)) {
                    val ordinalInGroup = occurs[oid]
                    if (ordinalInGroup == child.getViewPosition()) {
                        StyleDispatcher.dispatch(
                            ChildNodeInfo(
                                child
                            )
                        )
                    }
                } else {
                    occurs[oid] = child.getViewPosition()
                }
                traverse(child, order, layer + 1, callback)
            }
        }
        if (view != null || entry.isVirtual()) {
            callback.visit(entry, layer)
        }
    }

    /**
     * Occlusion must run first so visibility flags are final, and refreshExposure must still see
     * the previous currentPage before it is replaced.
     */
    fun updateTree(map: VTreeMap?) {
        checkNodeOcclusion(map?.vTreeNode)

        refreshExposure(map?.vTreeNode, currentPage)
        val oldPage = currentPage
        val oldNodes = viewNodes
        currentPage = map?.vTreeNode
        if (map != null) {
            viewNodes = map.treeMap
        }
        // Runs later, after currentPage and viewNodes already point at the new tree, so cleanup of
        // the old map and page does not block this call.
        MainDispatcher.instance.post(Runnable {
            oldNodes.clear()
            DataEntityUtils.removeEntity(oldPage)
            DataEntityUtils.reportEntity(oldPage)
        })
    }

    private fun checkNodeOcclusion(vTreeNode: VTreeNode?) {
        if (vTreeNode != null) {
            // 遍历所有节点，检测遮挡
            checkOcclusion(vTreeNode)
        }
    }

    /** 注册曝光监听 */
    fun addListener(listener: ExposureListener) {
        listeners.register(listener)
    }

    /** 页面曝光时传递的 step */
    class PageStep {
        /**
         * Starts each pass as the registry's current step.
         */
        var step: Int = 0
    }

    /**
     * Feeds a traverse pass, marking each visible node in the shared map at its index.
     */
    class TempMapCollector(
        private val tempMap: HashMap<VTreeNode, Array<Boolean>>,
        // 0 表示旧页面，1 表示新页面
        private val index: Int
    ) :
        NodeVisitor {
        /**
         * Returning false for an invisible node stops traverse from descending into it.
         */
        override fun accept(node: VTreeNode, layer: Int): Boolean {
            if (!node.isVisible()) {
                return false
            }
            val exp = tempMap.getOrPut(node) {
                arrayOf(false, false)
            }
            exp[index] = true
            return true
        }

        override fun visit(node: VTreeNode, layer: Int) {}
    }
}

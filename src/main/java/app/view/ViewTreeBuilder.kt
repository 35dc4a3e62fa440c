/*
 * Builds a tree of VTreeNode objects from a live Android view hierarchy and pairs each tracked
 * View with its node in a WeakHashMap, returning both inside a VTreeMap. A view gets a node only
 * when its DataEntity tag carries an oid or parentOid. Untracked views are passed through, so
 * their tracked descendants attach to the nearest tracked ancestor. buildTree walks children in
 * order. buildTreeWithDialogs walks them from the last child back, then hangs alert and dialog
 * views under a mount node found during that walk, or under a synthetic container when none is
 * found. The singleton keeps alertShown, rootPageShown and alertNode as scratch state shared by
 * buildTreeWithDialogs and traverseReverse, so those calls must not interleave; walk replays a
 * finished tree through a NodeVisitor.
 */
package app.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import app.activity.ReportPolicy
import app.datareport.DynamicParamsProvider
import app.style.tree.ParentNodeInfo
import app.style.tree.StyleDispatcher
import app.viewtracking.ActivityViewTracker
import app.viewtracking.DialogUtils
import analytics.ResourceIds
import entity.DataEntity
import entity.DataEntityUtils
import report.DataReportInner
import rl.ClipCompat
import view.alert.AlertViewTracker
import vtree.VTreeMap
import vtree.VTreeNode
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * View树构建器
 */
object ViewTreeBuilder {

    /**
     * Optional hook that traverseForward and traverseReverse call with each view before its
     * visibility check, so it also sees views later dropped for an all-zero rect; traverseTree
     * never calls it.
     */
    private var listener: ViewAction? = null

    // 遍历相关的临时状态变量
    private var alertShown = false
    /**
     * Together with alertShown, which stops the first-page branch in traverseReverse once any
     * mount point is chosen, this flag lets the view_as_root_page branch take over alertNode at
     * most once per build.
     */
    private var rootPageShown = false
    /**
     * Node that alert and dialog views are attached under; set by traverseReverse, read afterwards
     * by buildTreeWithDialogs and nulled at the end of that call.
     */
    private var alertNode: VTreeNode? = null

    /**
     * Replaces any previous listener; passing null turns the per-view hook off.
     */
    fun setListener(listener: ViewAction?) {
        this.listener = listener
    }

    /**
     * 构建View树，并返回树结构和具体的View对象映射
     * @param nodeView 开始遍历的
     * @param callback 树遍历的回调事件
     * @return 树结构和具体的View对象映射
     */
    fun buildTree(
        nodeView: View,
        callback: ViewExposureCallback
    ): VTreeMap {
        // The tag under ResourceIds.thirdId holds the DataEntity; a missing tag or one of another
        // type gives null, and the start view then gets no node of its own.
        val entity = nodeView.getTag(ResourceIds.thirdId) as? DataEntity
        val nodeMap = WeakHashMap<View, VTreeNode>()
        // Untracked virtual root that every top-level tracked node hangs from; it is never put
        // into nodeMap.
        val nodeTree = DataEntityUtils.createVirtualNode(
            view = null,
            isRoot = false,
            canTrack = false
        )
        // Only the presence of logic_parent matters here, and the resulting flag applies to the
        // start view alone; children get false or true depending on how they are reached.
        val logicParent = entity?.innerParams?.get("logic_parent")
        val isLogicPage = logicParent != null
        // Depth starts at 1 for the start view and grows by one per level.
        traverseTree(nodeView, nodeTree, 1, nodeMap, callback, entity, isLogicPage)
        return VTreeMap(nodeTree, nodeMap)
    }

    /**
     * 构建View树
     * @param nodeView 开始遍历的
     * @param listDialogView 独立的Dialog，不是Activity的附属品
     */
    fun buildTreeWithDialogs(
        nodeView: View,
        listDialogView: List<View>?,
        callback: ViewExposureCallback
    ): VTreeMap? {
        // Reset the shared scratch state, because an earlier call may have left alertShown or
        // rootPageShown set to true.
        alertShown = false
        rootPageShown = false
        alertNode = null
        val nodeTree = DataEntityUtils.createVirtualNode(
            view = null,
            isRoot = false,
            canTrack = false
        )
        val nodeMap = WeakHashMap<View, VTreeNode>()
        val entity = nodeView.getTag(ResourceIds.thirdId) as? DataEntity

        // 从根页面开始反向遍历树
        traverseReverse(nodeView, nodeTree, 1, nodeMap, callback, entity, false)

        // run is inline, so the return null inside it leaves buildTreeWithDialogs itself and drops
        // the partly built tree.
        run {
            // 如果没有找到弹框的挂载节点，则创建特殊节点来挂载AlertNodes和DialogView
            if (alertNode == null) {
                val dataReport = DataReportInner.getInstance()
                // With no mount point and reporting switched off, no tree is returned; alertNode
                // is already null on this path, so nothing is left to clear.
                if (!dataReport.isReportEnabled) {
                    return null
                }

                // 创建虚拟的弹框节点
                val dialogContainerNode = DataEntityUtils.createVirtualNode(
                    view = null,
                    isRoot = true,
                    canTrack = true
                )
                val dialogContainerEntity = DataEntity()
                // The container carries parentOid waring_float_parent_oid and view_report_policy
                // REPORT_POLICY_NONE; the same innerParams are then copied onto the node with
                // putParams so lookups on the node see that policy too.
                dialogContainerEntity.parentOid = "waring_float_parent_oid"
                dialogContainerEntity.innerParams["view_report_policy"] =
                    ReportPolicy.REPORT_POLICY_NONE
                dialogContainerNode.bindData("waring_float_parent_oid", true, dialogContainerEntity)
                dialogContainerNode.putParams(dialogContainerEntity.innerParams)

                // The container is appended after the reverse walk, so it ends up as the last
                // child of the root, after every node that walk prepended.
                dialogContainerNode.setParent(nodeTree)
                nodeTree.getChildrenList().add(dialogContainerNode)

                // Marks a mount point as taken so the walks below cannot claim a first page,
                // though the view_as_root_page branch may still change alertNode and
                // callback.layer. Warnings are added before dialogs, but both are prepended: with
                // tracked warnings w1,w2 and dialogs d1,d2, the container's children end as
                // d2,d1,w2,w1.
                alertShown = true

                // 添加警告节点
                addWarningNodes(nodeView, dialogContainerNode, nodeMap, callback)

                // 遍历DialogView
                addDialogNodes(listDialogView, dialogContainerNode, nodeMap, callback)
            } else {
                // callback.layer was set by traverseReverse to the mount node's depth, so these
                // views start one level below it; they are walked forward and appended after the
                // mount node's existing children.
                val alertIndex = callback.layer

                // 添加Activity下面挂的Dialog View
                getViewsOfActivity(nodeView).forEach { viewItem ->
                    if (ClipCompat.isAttachedToWindow(viewItem)) {
                        // Only alert views still attached to a window are taken; the independent
                        // dialog views below are walked without that check.
                        val entityItem = viewItem.getTag(ResourceIds.thirdId) as? DataEntity
                        // alertNode!! holds here because this branch runs only when it was
                        // non-null and traverseForward never changes it; every such view is walked
                        // with isLogicPage true.
                        traverseForward(viewItem, alertNode!!, alertIndex + 1, nodeMap, callback, entityItem, true)
                    }
                }

                // 添加独立的Dialog View
                listDialogView?.forEach { viewItem ->
                    val entityItem = viewItem.getTag(ResourceIds.thirdId) as? DataEntity
                    traverseForward(viewItem, alertNode!!, alertIndex + 1, nodeMap, callback, entityItem, true)
                }
            }
        }

        // 清理临时变量
        alertNode = null

        // nodeMap holds its views weakly, so entries for views collected later drop out of the
        // returned VTreeMap on their own.
        return VTreeMap(nodeTree, nodeMap)
    }

    /**
     * 遍历树
     */
    private fun traverseTree(
        nodeView: View,
        nodeTree: VTreeNode,
        index: Int,
        nodeMap: WeakHashMap<View, VTreeNode>,
        callback: ViewExposureCallback,
        entity: DataEntity?,
        isLogicPage: Boolean
    ) {
        val tempNodeTree = nodeTree
        var visitNode: VTreeNode? = null

        // 获取View在屏幕上的位置
        val rect = Rect()
        // checkVisibility both decides whether children are visited and writes the view's visible
        // area into rect.
        val vsb = callback.checkVisibility(nodeView, index, rect, entity, isLogicPage)
        // An all-zero rect leaves the view without a node, skips its children and skips
        // onViewVisit for it.
        if (0 == rect.left && 0 == rect.right && 0 == rect.top && 0 == rect.bottom) {
            return
        }

        // 有OID才创建新的节点
        val oid = entity?.oid ?: entity?.parentOid
        // oid wins over parentOid. A view with neither adds no node, and its tracked descendants
        // attach to nodeTree instead, so untracked wrappers vanish from the tree.
        if (oid != null) {
            // 创建基础节点
            val parent = VTreeNode(nodeView, isVisible = true, visibleRect = rect)
            // visitNode becomes the parent for children visited below and stays null for untracked
            // views.
            visitNode = parent

            // 将节点与Tag绑定, 一个节点可能对应多个Tag
            parent.bindData(oid, entity?.oid == null, entity)
            // The bindData flag above is true exactly when only parentOid was present. Provider
            // values overwrite same-named customParams, and a null key or value is stored as an
            // empty string, so two null keys collapse into one entry.
            if (entity != null) {
                (entity.dynamicParamsRef?.get() as DynamicParamsProvider?)?.getViewDynamicParams()?.forEach { (key, value) ->
                    entity.customParams[key ?: ""] = value ?: ""
                }
            }

            // 获取innerParams参数
            val innerParams = entity?.innerParams
            // innerParams must be on the node first, because the virtual parent lookup reads them
            // back from the node.
            parent.putParams(innerParams)
            val virtualParentNode = parent.getParam("view_virtual_parent_node")
            if (virtualParentNode is VTreeNode) {
                // 有虚拟父节点
                val virtualParentNodeNew: VTreeNode = virtualParentNode.copyNode()
                // The node returned by copyNode, not the configured one, is what gets linked under
                // nodeTree.
                virtualParentNodeNew.setParent(tempNodeTree)

                // 判断植入的节点是否已经存在数中，防止重复
                var containsFlag = tempNodeTree.getChildrenList().contains(virtualParentNodeNew)
                // contains and indexOf go by VTreeNode equality, so the copy matches an earlier
                // sibling it equals. The tracked node then joins that existing virtual parent,
                // which also takes the copy's dynamic params, and the copy is not added to the
                // children list.
                if (containsFlag) {
                    // 防止同一个节点植入到多个View中
                    val offset = tempNodeTree.getChildrenList().indexOf(virtualParentNodeNew)
                    val virtualParentNodeNewExisted = tempNodeTree.getChildrenList()[offset]
                    virtualParentNodeNewExisted.putDataParams(virtualParentNodeNew.getDynamicParams() ?: emptyMap())
                    parent.setParent(virtualParentNodeNewExisted)
                    virtualParentNodeNewExisted.getChildrenList().add(parent)

                    DataEntityUtils.updateNode(virtualParentNodeNew)
                } else {
                    // With no equal sibling, the copy becomes a new child of nodeTree and the
                    // tracked node its first child.
                    tempNodeTree.getChildrenList().add(virtualParentNodeNew)
                    virtualParentNodeNew.getChildrenList().add(parent)
                    parent.setParent(virtualParentNodeNew)
                }
            } else {
                parent.setParent(tempNodeTree)
                tempNodeTree.getChildrenList().add(parent)
            }


            // containsValue compares by equality and parent is new, so this fires only when an
            // equal node is already mapped for another view; dispatch happens before this view is
            // mapped.
            if (nodeMap.containsValue(parent)) {
                StyleDispatcher.dispatch(ParentNodeInfo(parent))
            }

            // 将当前View和节点存入到Map中
            nodeMap[nodeView] = parent
        }
        // Children are visited only when checkVisibility returned true, and the cast requires that
        // result to come only for a ViewGroup.
        if (vsb) {
            val viewGroup = nodeView as ViewGroup
            val childCount = viewGroup.getChildCount()
            if (childCount > 0) {
                for (i in 0..<childCount) {
                    val childAt = viewGroup.getChildAt(i)
                    val childEntity = childAt.getTag(ResourceIds.thirdId) as? DataEntity
                    // A child naming a live logic_parent is skipped here because it is reached
                    // through that parent's logic_children list; one whose logic parent was
                    // collected is walked as an ordinary child.
                    val logicParent = (childEntity?.innerParams?.get("logic_parent") as? WeakReference<*>)?.get() as? View
                    if (logicParent != null) {
                        continue
                    }

                    // Alert-flagged children stay out of the normal tree; buildTreeWithDialogs
                    // attaches them under its mount node instead.
                    val isAlertItem = java.lang.Boolean.TRUE ==  childEntity?.innerParams?.get("view_alert_flag")
                    if (isAlertItem) {
                        continue
                    }
                    val viewNext = childAt
                    // Children attach to this view's node if it has one, otherwise to the same
                    // parent this view would have used.
                    traverseTree(viewNext, visitNode ?: tempNodeTree, index + 1, nodeMap, callback, childEntity, false)
                }
            }

            // Logic children come after the real children and are walked with isLogicPage true;
            // collected or detached ones are skipped.
            val logicChildN = entity?.innerParams?.get("logic_children")
            val logicChildren = logicChildN as? List<WeakReference<View>?>
            if (null != logicChildren && logicChildren.size > 0) {
                for (i in logicChildren.indices) {
                    val viewRef = logicChildren[i]
                    val view = viewRef?.get()
                    if (view == null) {
                        continue
                    }
                    if (!ClipCompat.isAttachedToWindow(view)) {
                        continue
                    }

                    val viewNext = view
                    val viewNextEntity =
                        viewNext.getTag(ResourceIds.thirdId) as? DataEntity
                    traverseTree(viewNext, visitNode ?: tempNodeTree, index + 1, nodeMap, callback, viewNextEntity, true)
                }
            }
        }

        // onViewVisit runs after the whole subtree, so a parent is reported after its children.
        callback.onViewVisit(nodeView, index)
    }

    /**
     * 正向遍历树，并通知监听器每个访问的View
     */
    private fun traverseForward(
        nodeView: View,
        nodeTree: VTreeNode,
        index: Int,
        nodeMap: WeakHashMap<View, VTreeNode>,
        callback: ViewExposureCallback,
        entity: DataEntity?,
        isLogicPage: Boolean
    ) {
        // Builds nodes with the same steps as traverseTree, adding only the listener call;
        // buildTreeWithDialogs uses it for views hung under alertNode.
        val tempNodeTree = nodeTree
        var visitNode: VTreeNode? = null

        listener?.accept(nodeView)

        // 获取View在屏幕上的位置
        val rect = Rect()
        val vsb = callback.checkVisibility(nodeView, index, rect, entity, isLogicPage)
        if (0 == rect.left && 0 == rect.right && 0 == rect.top && 0 == rect.bottom) {
            return
        }

        // 有OID才创建新的节点
        val oid = entity?.oid ?: entity?.parentOid
        if (oid != null) {
            // 创建基础节点
            val parent = VTreeNode(nodeView, isVisible = true, visibleRect = rect)
            visitNode = parent

            // 将节点与Tag绑定, 一个节点可能对应多个Tag
            parent.bindData(oid, entity?.oid == null, entity)
            if (entity != null) {
                (entity.dynamicParamsRef?.get() as DynamicParamsProvider?)?.getViewDynamicParams()?.forEach { (key, value) ->
                    entity.customParams[key ?: ""] = value ?: ""
                }
            }

            // 获取innerParams参数
            val innerParams = entity?.innerParams
            parent.putParams(innerParams)
            val virtualParentNode = parent.getParam("view_virtual_parent_node")
            if (virtualParentNode is VTreeNode) {
                // 有虚拟父节点
                val virtualParentNodeNew: VTreeNode = virtualParentNode.copyNode()
                virtualParentNodeNew.setParent(tempNodeTree)

                // 判断植入的节点是否已经存在数中，防止重复
                val containsFlag = tempNodeTree.getChildrenList().contains(virtualParentNodeNew)
                if (containsFlag) {
                    // 防止同一个节点植入到多个View中
                    val offset = tempNodeTree.getChildrenList().indexOf(virtualParentNodeNew)
                    val virtualParentNodeNewExisted = tempNodeTree.getChildrenList()[offset]
                    virtualParentNodeNewExisted.putDataParams(virtualParentNodeNew.getDynamicParams() ?: emptyMap())
                    parent.setParent(virtualParentNodeNewExisted)
                    virtualParentNodeNewExisted.getChildrenList().add(parent)

                    DataEntityUtils.updateNode(virtualParentNodeNew)
                } else {
                    tempNodeTree.getChildrenList().add(virtualParentNodeNew)
                    virtualParentNodeNew.getChildrenList().add(parent)
                    parent.setParent(virtualParentNodeNew)
                }
            } else {
                parent.setParent(tempNodeTree)
                tempNodeTree.getChildrenList().add(parent)
            }


            if (nodeMap.containsValue(parent)) {
                StyleDispatcher.dispatch(ParentNodeInfo(parent))
            }

            // 将当前View和节点存入到Map中
            nodeMap[nodeView] = parent
        }
        if (vsb) {
            val viewGroup = nodeView as ViewGroup
            val childCount = viewGroup.getChildCount()
            if (childCount > 0) {
                for (i in 0..<childCount) {
                    val childAt = viewGroup.getChildAt(i)
                    val childEntity = childAt.getTag(ResourceIds.thirdId) as? DataEntity
                    val logicParent = (childEntity?.innerParams?.get("logic_parent") as? WeakReference<*>)?.get() as? View
                    if (logicParent != null) {
                        continue
                    }

                    val isAlertItem = java.lang.Boolean.TRUE ==  childEntity?.innerParams?.get("view_alert_flag")
                    if (isAlertItem) {
                        continue
                    }
                    val viewNext = childAt
                    traverseForward(viewNext, visitNode ?: tempNodeTree, index + 1, nodeMap, callback, childEntity, false)
                }
            }

            val logicChildN = entity?.innerParams?.get("logic_children")
            val logicChildren = logicChildN as? List<WeakReference<View>?>
            if (null != logicChildren && logicChildren.size > 0) {
                for (i in logicChildren.indices) {
                    val viewRef = logicChildren[i]
                    val view = viewRef?.get()
                    if (view == null) {
                        continue
                    }
                    if (!ClipCompat.isAttachedToWindow(view)) {
                        continue
                    }

                    val viewNext = view
                    val viewNextEntity =
                        viewNext.getTag(ResourceIds.thirdId) as? DataEntity
                    traverseForward(viewNext, visitNode ?: tempNodeTree, index + 1, nodeMap, callback, viewNextEntity, true)
                }
            }
        }

        callback.onViewVisit(nodeView, index)
    }

    /**
     * 遍历树
     */
    private fun traverseReverse(
        nodeView: View,
        nodeTree: VTreeNode,
        index: Int,
        nodeMap: WeakHashMap<View, VTreeNode>,
        callback: ViewExposureCallback,
        entity: DataEntity?,
        isLogicPage: Boolean
    ) {
        // Visits children from the last to the first and inserts each node at index 0, so sibling
        // order still matches child order: children A,B,C are reached as C,B,A and the list
        // becomes A,B,C.
        val tempNodeTree = nodeTree
        var visitNode: VTreeNode? = null

        listener?.accept(nodeView)

        // 获取View在屏幕上的位置
        val rect = Rect()
        val checkVisibility = callback.checkVisibility(nodeView, index, rect, entity, isLogicPage)
        if (0 == rect.left && 0 == rect.right && 0 == rect.top && 0 == rect.bottom) {
            return
        }

        // 有OID才创建新的节点
        val oid = entity?.oid ?: entity?.parentOid
        if (oid != null) {
            // 创建基础节点
            val parent = VTreeNode(nodeView, isVisible = true, visibleRect = rect)
            visitNode = parent

            // 将节点与Tag绑定, 一个节点可能对应多个Tag
            parent.bindData(oid, entity?.oid == null, entity)
            if (entity != null) {
                (entity.dynamicParamsRef?.get() as DynamicParamsProvider?)?.getViewDynamicParams()?.forEach { (key, value) ->
                    entity.customParams[key ?: ""] = value ?: ""
                }
            }

            // 获取innerParams参数
            val innerParams = entity?.innerParams
            parent.putParams(innerParams)
            val virtualParentNode = parent.getParam("view_virtual_parent_node")
            if (virtualParentNode is VTreeNode) {
                // 有虚拟父节点
                val virtualParentNodeNew: VTreeNode = virtualParentNode.copyNode()
                virtualParentNodeNew.setParent(tempNodeTree)

                // 判断植入的节点是否已经存在数中，防止重复
                var containsFlag = tempNodeTree.getChildrenList().contains(virtualParentNodeNew)
                if (containsFlag) {
                    // 防止同一个节点植入到多个View中
                    val offset = tempNodeTree.getChildrenList().indexOf(virtualParentNodeNew)
                    val virtualParentNodeNewExisted = tempNodeTree.getChildrenList()[offset]
                    virtualParentNodeNewExisted.putDataParams(virtualParentNodeNew.getDynamicParams() ?: emptyMap())
                    parent.setParent(virtualParentNodeNewExisted)
                    // Prepending into an existing virtual parent keeps the same ordering rule as
                    // for direct children.
                    virtualParentNodeNewExisted.getChildrenList().add(0, parent)

                    DataEntityUtils.updateNode(virtualParentNodeNew)
                } else {
                    tempNodeTree.getChildrenList().add(0, virtualParentNodeNew)
                    virtualParentNodeNew.getChildrenList().add(0, parent)
                    parent.setParent(virtualParentNodeNew)
                }
            } else {
                parent.setParent(tempNodeTree)
                tempNodeTree.getChildrenList().add(0, parent)
            }


            if (nodeMap.containsValue(parent)) {
                StyleDispatcher.dispatch(ParentNodeInfo(parent))
            }

            // 将当前View和节点存入到Map中
            nodeMap[nodeView] = parent
        }

        // The mount-point check runs before any child is walked, so a page claims the role ahead
        // of its own descendants.
        if (checkVisibility) {
            // Because children are walked from the last, the first qualifying page lies in the
            // last child branch; alert-flagged pages never qualify.
            if (!alertShown && visitNode != null && visitNode.isPage()
                && java.lang.Boolean.TRUE != entity?.innerParams?.get("view_alert_flag")) {
                // 第一个非弹框的页面节点作为弹框的挂载节点
                alertShown = true
                alertNode = visitNode
                // callback.layer keeps the mount node's depth so buildTreeWithDialogs can continue
                // one level below it.
                callback.layer = index // 记录挂载节点的层级
            } else if (visitNode != null && visitNode.isPage()
                && java.lang.Boolean.TRUE ==  entity?.innerParams?.get("view_as_root_page")
                && !rootPageShown) {
                // A page marked view_as_root_page may take over alertNode once, even after the
                // first branch chose another node. If the first page found is itself marked, the
                // first branch handles it and rootPageShown stays false.
                rootPageShown = true
                alertNode = visitNode
                callback.layer = index // 记录根页面的层级
            }

            // Logic children are walked before the real children, both from the last, so after
            // prepending the real children come first and logic children follow, the same order
            // traverseForward gives.
            val logicChildren = entity?.innerParams?.get("logic_children") as? List<*>
            if (logicChildren != null && logicChildren.isNotEmpty()) {
                val childCount = logicChildren.size
                for (i in childCount - 1 downTo 0) {
                    val viewRef = logicChildren[i] as WeakReference<*>?
                    val view = viewRef?.get() as View?
                    if (view == null || !ClipCompat.isAttachedToWindow(view)) {
                        continue
                    }

                    val viewNext = view
                    val viewNextEntity =
                        viewNext.getTag(ResourceIds.thirdId) as? DataEntity
                    traverseReverse(viewNext, visitNode ?: tempNodeTree, index + 1, nodeMap, callback, viewNextEntity, true)
                }
            }

            // Same precondition as in traverseTree: a true visibility result must come only for a
            // ViewGroup.
            val viewGroup = nodeView as ViewGroup
            val childCount = viewGroup.childCount
            if (childCount > 0) {
                for (i in (childCount - 1) downTo 0) {
                    val itemView = viewGroup.getChildAt(i)
                    val itemEntity = itemView.getTag(ResourceIds.thirdId) as? DataEntity
                    val logicParentVar = (itemEntity?.innerParams?.get("logic_parent") as? WeakReference<*>)?.get() as? View
                    if (logicParentVar != null) {
                        continue
                    }

                    val isAlertItem = java.lang.Boolean.TRUE ==  itemEntity?.innerParams?.get("view_alert_flag")
                    if (isAlertItem) {
                        continue
                    }
                    val viewNext = itemView
                    traverseReverse(viewNext, visitNode?: tempNodeTree, index + 1, nodeMap, callback, itemEntity, false)
                }
            }
        }

        // 通知控件已经在树中
        callback.onViewVisit(nodeView, index)
    }

    /**
     * 添加警报节点
     */
    private fun addWarningNodes(
        nodeView: View,
        parentNode: VTreeNode,
        nodeMap: WeakHashMap<View, VTreeNode>,
        callback: ViewExposureCallback
    ) {
        // The owner of the root view decides the Activity: an Activity is used directly, a Dialog
        // gives the Activity it belongs to, and any other owner gives null.
        val activity = nodeView.rootView.let { view ->
            ActivityViewTracker.getInstance().getOwner(view).let { owner ->
                if (owner is Activity) owner
                else if (owner is Dialog) DialogUtils.getActivityOfDialog(owner)
                else null
            }
        }

        // Only live, alert-flagged views are walked, each from depth 1 with isLogicPage true;
        // attachment to a window is not checked here.
        val viewSet = AlertViewTracker.getViews(activity)

        for (itemView in viewSet) {
            val viewItem = itemView.get()
            if (viewItem != null) {
                val entityItem = viewItem.getTag(ResourceIds.thirdId) as? DataEntity
                
                if (entityItem != null) {
                    val isAlertItem = java.lang.Boolean.TRUE ==  entityItem.innerParams["view_alert_flag"]
                    if (isAlertItem) {
                        traverseReverse(viewItem, parentNode, 1, nodeMap, callback, entityItem, true)
                    }
                }
            }
        }
    }

    /**
     * 添加弹框节点
     */
    private fun addDialogNodes(
        viewList: List<View>?,
        parentNode: VTreeNode,
        nodeMap: WeakHashMap<View, VTreeNode>,
        callback: ViewExposureCallback
    ) {
        // A null list adds nothing; otherwise every listed view is walked from depth 1, tagged or
        // not.
        if (viewList != null) {
            for (itemView in viewList) {
                val entityItem = itemView.getTag(ResourceIds.thirdId) as? DataEntity
                traverseReverse(itemView, parentNode, 1, nodeMap, callback, entityItem, true)
            }
        }
    }

    /**
     * 在[nodeView]下面所有的Dialog View
     */
    private fun getViewsOfActivity(nodeView: View): List<View> {
        val activity = nodeView.rootView.let { view ->
            ActivityViewTracker.getInstance().getOwner(view).let { owner ->
                if (owner is Activity) owner
                else if (owner is Dialog) DialogUtils.getActivityOfDialog(owner)
                else null
            }
        }

        // Collected weak references are dropped; the caller checks attachment to a window.
        val result = mutableListOf<View>()
        AlertViewTracker.getViews(activity).forEach {
            val view = it.get()
            if (view != null) {
                result.add(view)
            }
        }
        return result
    }

    /**
     * 遍历树节点
     * @param entry 入口节点
     * @param order 正序还是倒序遍历子节点
     */
    fun walk(entry: VTreeNode, order: Boolean, callback: NodeVisitor) {
        // Depth starts at 1 for the entry node.
        walkNodes(entry, order, 1, callback)
    }

    /**
     * 递归遍历树节点
     * @param entry 入口节点
     * @param order 正序还是倒序遍历子节点
     */
    private fun walkNodes(entry: VTreeNode, order: Boolean, deep: Int, callback: NodeVisitor) {
        val entryView = entry.getView()
        // A node with no view that is also not virtual counts as filtered.
        val isFilter = entryView == null && !entry.isVirtual()
        // 被过滤的节点不回调，但仍遍历其子节点
        val sw = isFilter || callback.accept(entry, deep)
        if (sw) {
            // true walks children first to last; false walks them last to first.
            if (order) {
                for (item in entry.getChildrenList()) {
                    walkNodes(item, order, deep + 1, callback)
                }
            } else {
                for (i in entry.getChildrenList().size - 1 downTo 0) {
                    walkNodes(entry.getChildrenList()[i], order, deep + 1, callback)
                }
            }
        }

        // visit runs after the children, giving a post-order sequence; filtered nodes get neither
        // accept nor visit.
        if (entryView != null || entry.isVirtual()) {
            callback.visit(entry, deep)
        }
    }
}

/*
 * Decides which parts of a view hierarchy are visible on screen while a VTreeMap is built from an
 * entry view. detectAndBuild fills slot 0 of a ScrollCache bounds pool with the screen area of the
 * entry view's parent, or of the entry view itself, then hands an ExposureTracker to
 * ViewTreeBuilder. The tracker keeps one ViewBounds per depth in that shared pool. checkVisibility
 * for a view at layer n reads the bounds written at layer n - 1 and writes layer n, so a parent
 * must be checked before its children. Each slot holds a clipped screen rect, an unclipped rect,
 * the clip handed to children and the scroll offsets that children subtract.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import entity.DataEntity
import rl.ClipCompat
import vtree.VTreeMap
import android.graphics.Rect

class ExposureDetector {
    /**
     * 视图树构建器，负责从视图层级结构创建虚拟树
     */
    companion object Factory {
        /**
         * 基于特定View创建与之对应的虚拟Tree树
         * @param entryView 起始视图
         * @param listDialogView 对话框图层节点列表
         * @param isPartial 为true时仅基于起始视图构建，不包含对话框图层
         * @return 构建的虚拟树，起始视图为null或不可见时返回null
         */
        fun detectAndBuild(entryView: View?, listDialogView: List<View>?, isPartial: Boolean): VTreeMap? {
            if (entryView == null) {
                return null
            }
            // 初始化缓存和检查根视图可见性
            val scrollCache = ScrollCache()
            // Slot 0 is the root bound, which checkVisibility reads as the parent of layer 1.
            val rootBounds = scrollCache.boundsPool[0]
            val parent = entryView.parent
            if (parent is ViewGroup) {
                // If no part of the ViewGroup parent is on screen, no tree is built. Its scroll
                // offsets are kept because layer-1 children subtract them.
                if (parent.getGlobalVisibleRect(rootBounds.viewRect)) {
                    rootBounds.scrollX = parent.scrollX
                    rootBounds.scrollY = parent.scrollY
                    // checkVisibility builds a new clip for children only when this flag is true;
                    // otherwise children inherit the parent's clip.
                    rootBounds.isVisible = ClipCompat.isClipChildren(parent)
                } else {
                    return null
                }
            } else if (entryView.visibility == View.VISIBLE) {
                val loc = IntArray(2)
                entryView.getLocationOnScreen(loc)
                rootBounds.viewRect.set(loc[0], loc[1], loc[0] + entryView.width, loc[1] + entryView.height)
                // A zero width or height would make every later intersection empty, so the root
                // area is widened to 0,0 through Int.MAX_VALUE on both axes.
                if (rootBounds.viewRect.width() == 0 || rootBounds.viewRect.height() == 0) {
                    rootBounds.viewRect.set(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)
                }
            } else {
                return null
            }
            // After these two assignments parentRect and clipRect refer to the same Rect object as
            // viewRect.
            rootBounds.parentRect = rootBounds.viewRect
            rootBounds.clipRect = rootBounds.viewRect
            // 创建曝光追踪器并构建树
            val callback = ExposureTracker(scrollCache, entryView)
            // isPartial chooses between building from the entry view alone and also including
            // listDialogView.
            return if (isPartial) {
                ViewTreeBuilder.buildTree(entryView, callback)
            } else {
                ViewTreeBuilder.buildTreeWithDialogs(entryView, listDialogView, callback)
            }
        }

        /**
         * 曝光检测回调，逐层计算视图的可见区域与裁剪区域
         */
        class ExposureTracker (private val scrollCache: ScrollCache, val view: View): ViewExposureCallback {
            /**
             * Holds the pool entry looked up when layer was last set; while it is null, reading
             * layer writes nothing back.
             */
            private var cachedLayer: ViewBounds? = null
            // 当前层级索引
            override var layer = 0
                get() {
                    // 读取层级时将缓存的层级区域写回缓存池
                    val cached = cachedLayer
                    if (cached != null) {
                        // Each read of layer puts that entry back into boundsPool at the current
                        // index.
                        scrollCache.boundsPool[field] = cached
                    }
                    return field
                }
                set(value) {
                    field = value
                    cachedLayer = scrollCache.boundsPool[value]
                }

            /**
             * 检查视图是否可见并更新可见区域
             * @param viewNode 视图节点
             * @param layer 当前层级
             * @param visibleRect 输出参数：可见区域矩形
             * @param dataEntity 数据实体
             * @param isLogic 是否直接使用视图在屏幕上的位置
             * @return 是否为可见的ViewGroup且需继续检查其子视图
             */
            override fun checkVisibility(viewNode: View, layer: Int, visibleRect: Rect, dataEntity: DataEntity?, isLogic: Boolean): Boolean {
                // 检查视图是否可见
                if (viewNode.visibility != View.VISIBLE || dataEntity?.extras?.get("view_logic_visible") == false) {
                    // Hidden views, and views whose extras hold view_logic_visible set to false,
                    // report an empty rect and stop the descent.
                    visibleRect.set(0, 0, 0, 0)
                    return false
                }

                // 计算在屏幕上的位置
                val parentCache = scrollCache.boundsPool[layer - 1]
                if (isLogic){
                    viewNode.getLocationOnScreen(scrollCache.location)
                } else {
                    // The screen position is the parent's unclipped origin plus the view's offset
                    // minus the parent's scroll; for example, parent left 100, view left 20 and
                    // scrollX 30 give 90.
                    scrollCache.location[0] =
                        parentCache.parentRect.left + viewNode.left - parentCache.scrollX
                    scrollCache.location[1] =
                        parentCache.parentRect.top + viewNode.top - parentCache.scrollY
                }
                val left = scrollCache.location[0]
                val top = scrollCache.location[1]
                val right = left + viewNode.width
                val bottom = top + viewNode.height
                // 应用视图的变换矩阵（scale、translation等）

                val drawRect = scrollCache.rectF
                drawRect.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

                val matrix = viewNode.matrix
                // A non-identity transform is mapped over the rect, and an identity matrix skips
                // the call.
                if(!matrix.isIdentity) {
                    matrix.mapRect(drawRect)
                }

                //第一层节点宽或高为0，且起始视图没有ViewGroup父视图时，将其设置为尽可能大，以通过后续的相交检测
                if (layer == 1 && (drawRect.width() == 0f || drawRect.height() == 0f) && (view.parent == null || view.parent !is ViewGroup) && !isLogic) {
                    drawRect.set(0f, 0f, Int.MAX_VALUE.toFloat(), Int.MAX_VALUE.toFloat())
                }

                // 记录当前层级的视图区域
                val bound = scrollCache.boundsPool[layer]
                bound.viewRect.set(drawRect.left.toInt(),drawRect.top.toInt(),drawRect.right.toInt(),drawRect.bottom.toInt())
                // parentRect keeps the unclipped rect before the intersect below trims viewRect,
                // and the child clip math needs it.
                bound.parentRect.set(bound.viewRect)

                // 检查与父级裁剪区域的交集
                if (!bound.viewRect.intersect(parentCache.clipRect) || bound.viewRect.isEmpty) {
                    visibleRect.set(0, 0, 0, 0)
                    return false
                }

                // An optional Rect insets the reported area on each side; viewRect 0,0,100,200
                // with a left margin of 10 gives 10,0,100,200.
                val viewVisibleMargin =  dataEntity?.extras?.get("view_visible_margin") as? Rect
                visibleRect.set(
                    bound.viewRect.left + (viewVisibleMargin?.left ?: 0),
                    bound.viewRect.top + (viewVisibleMargin?.top ?: 0),
                    bound.viewRect.right - (viewVisibleMargin?.right ?: 0),
                    bound.viewRect.bottom - (viewVisibleMargin?.bottom ?: 0)
                )

                //校验是否符合要求的的曝光百分比
                val exposureMinRate = dataEntity?.extras?.get("view_exposure_min_rate")
                if (exposureMinRate is Float){
                    // Compares the visible area with the view's full size after the margins are
                    // removed; a 100x100 view showing 100x40 gives 0.4, which fails a minimum of
                    // 0.5. The check runs only when the rate is stored as a Float.
                    val rectTotal = (viewNode.width - (viewVisibleMargin?.left ?: 0) - (viewVisibleMargin?.right ?: 0)) * (viewNode.height - (viewVisibleMargin?.top ?: 0) - (viewVisibleMargin?.bottom ?: 0))
                    val currentRectArea = (visibleRect.height() * visibleRect.width() * 1.0f)
                    if (currentRectArea / rectTotal < exposureMinRate) {
                        visibleRect.set(0, 0, 0, 0)
                        return false
                    }
                }

                //如果是普通View，就无需创建cacheBounds了。
                if(viewNode !is ViewGroup) {
                    // Plain views keep the visibleRect filled above but return false, because they
                    // have no children to check.
                    return false
                }

                val cacheBound = bound.clipRect
                //设置裁剪区域
                if (!parentCache.isVisible) {
                    // A parent that does not clip its children passes its own clip to this view
                    // unchanged.
                    cacheBound.set(parentCache.clipRect)
                } else {
                    // The clip is worked out in the view's own coordinates, narrowed and then
                    // shifted back to the screen. For example, origin 100, clipped left 120 and
                    // paddingLeft 30 give 20, then 30, then 130.
                    cacheBound.set(bound.viewRect.left - bound.parentRect.left, bound.viewRect.top - bound.parentRect.top, bound.viewRect.right - bound.parentRect.left, bound.viewRect.bottom - bound.parentRect.top)
                    val origclipBounds: Rect? = ViewCompat.getClipBounds(viewNode)
                    if (origclipBounds != null && !cacheBound.intersect(origclipBounds)) {
                        // If the clip bounds do not overlap, the children cannot show, so there is
                        // no descent, although visibleRect stays filled.
                        return false
                    }

                    val isClipPadding: Boolean = ClipCompat.isClipToPadding(viewNode)

                    if(isClipPadding && !cacheBound.intersect(viewNode.paddingLeft, viewNode.paddingTop, viewNode.width - viewNode.paddingRight, viewNode.height - viewNode.paddingBottom)) {
                        return false
                    }

                    cacheBound.offset(bound.parentRect.left, bound.parentRect.top)

                }
                // The margin insets the children's clip too, in both branches.
                cacheBound.set(cacheBound.left + (viewVisibleMargin?.left ?: 0),
                    cacheBound.top + (viewVisibleMargin?.top ?: 0),
                    cacheBound.right - (viewVisibleMargin?.right ?: 0),
                    cacheBound.bottom - (viewVisibleMargin?.bottom ?: 0)
                )

                // This view's children at layer + 1 read these scroll offsets and this clip flag
                // as their parent's values.
                bound.scrollX  = viewNode.scrollX
                bound.scrollY  = viewNode.scrollY
                bound.isVisible  = ClipCompat.isClipChildren(viewNode)
                return true
            }

            override fun onViewVisit(node: View, layer: Int) {

            }
        }
    }
}

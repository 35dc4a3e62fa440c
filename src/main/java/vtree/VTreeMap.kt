package vtree

import android.view.View

import java.util.WeakHashMap

/**
 * Pairs a [VTreeNode] with a [WeakHashMap] mapping each [View] to its [VTreeNode].
 */
data class VTreeMap(val vTreeNode: VTreeNode?, val treeMap: WeakHashMap<View, VTreeNode>) {

}

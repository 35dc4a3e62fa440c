/*
 * Stores ordering rules in a view tag that ViewOrderer reads when adding views.
 */
package view.order

import android.view.View
import android.view.ViewGroup
import com.netease.play.ui.ViewTagIds

fun ViewGroup.addViewOrdered(v: View, layoutParams: ViewGroup.LayoutParams?) {
    // Index -1 tells ViewOrderer to work out the position from tags; a null layoutParams falls
    // back to the view's own.
    ViewOrderer.addView(this, v, -1, layoutParams ?: v.layoutParams)
}

fun View.setBeforeId(beforeId: Int) {
    val tag = getTag(ViewTagIds.viewOrderInfo)
    if (tag is SingleViewOrderInfo) {
        tag.before = beforeId
    } else if (beforeId != 0) {
        setTag(ViewTagIds.viewOrderInfo, SingleViewOrderInfo(before = beforeId))
    }
}

/**
 * Each getter returns null unless the tag has exactly its type, so a view holds one kind at a
 * time.
 */
val View.multiOrderInfo get() = getTag(ViewTagIds.viewOrderInfo) as? MultiViewOrderInfo

val View.singleOrderInfo get() = getTag(ViewTagIds.viewOrderInfo) as? SingleViewOrderInfo

/*
 * Collapses or restores a RecyclerView item: GONE alone keeps its size params, so hideItem zeroes
 * width and height, while showItem sets match-parent width and wrap-content height instead of any
 * earlier values.
 */
package binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder

fun TypeBindingViewHolder<*, *>.hideItem() {
    itemView.visibility = View.GONE
    val layoutParams = itemView.layoutParams as? RecyclerView.LayoutParams
    // Layout params of any other type are left unchanged.
    if (layoutParams != null) {
        layoutParams.width = 0
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }
}
fun TypeBindingViewHolder<*, *>.showItem() {
    itemView.visibility = View.VISIBLE
    val layoutParams = itemView.layoutParams as? RecyclerView.LayoutParams
    if (layoutParams != null) {
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }
}

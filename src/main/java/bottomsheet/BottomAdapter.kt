/*
 * Shows BottomItem rows in a RecyclerView and picks a normal or selected-style holder for each row
 * by the item's count. setItems replaces the whole list, and each bound holder receives its
 * position, whether it is the last row, and the shared selection listener.
 */
package bottomsheet

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ItemClickListener
import com.netease.cloudmusic.bottom.AbsHolder
import com.netease.cloudmusic.bottom.Holder
import com.netease.cloudmusic.bottom.SelectedHolder
import databinding.HolderItemBinding
import databinding.SelectedItemBinding

class BottomAdapter : RecyclerView.Adapter<AbsHolder>() {

    private var items: List<BottomItem>? = null
    private var selectionListener: ItemClickListener<BottomItem>? = null

    fun getItems(): List<BottomItem>? {
        return items
    }

    override fun onBindViewHolder(holder: AbsHolder, position: Int) {
        // Safe to unwrap in practice: getItemCount returns 0 while the list is null, so no bind
        // happens before setItems supplies one.
        val item = items!![position]
        holder.bindItem(position, item, position == itemCount - 1, selectionListener)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        val item = items?.get(position)
        // A missing item or a count of 0 gives TYPE_NORMAL; a count of 3 gives TYPE_SELECTED.
        return if (item == null || item.count == 0) TYPE_NORMAL else TYPE_SELECTED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsHolder {
        if (viewType == TYPE_SELECTED) {
            val binding =
                    SelectedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SelectedHolder(binding)
        }
        val binding = HolderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    fun setSelectionListener(listener: ItemClickListener<BottomItem>?) {
        this.selectionListener = listener
    }

    fun setItems(value: List<BottomItem>?) {
        this.items = value
        // Signals a full change, so every row is rebound with no diff between the old and new
        // lists.
        notifyDataSetChanged()
    }

    companion object {
        private const val TYPE_NORMAL = 100
        private const val TYPE_SELECTED = 101
    }
}

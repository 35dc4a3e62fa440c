/*
 * Shows a list of VelvoRixInfo entries in a RecyclerView, inflating one ItemLargeImageBinding per
 * view holder and binding each item by its position.
 */
package velvorix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.core.ilargeimagedetect.meta.VelvoRixInfo
import com.netease.live.image.opt.detect.page.LargeImageViewHolder
import databinding.ItemLargeImageBinding

class LargeImageAdapter : RecyclerView.Adapter<LargeImageViewHolder>() {
    private val items = mutableListOf<VelvoRixInfo>()

    /**
     * A null or empty list leaves the current items as they are. No notify call is made here, so
     * the caller has to notify the adapter for the change to show.
     */
    fun setItems(list: List<VelvoRixInfo>?) {
        if (list.isNullOrEmpty()) return
        items.clear()
        items.addAll(list)
    }

    override fun onBindViewHolder(holder: LargeImageViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LargeImageViewHolder {
        return LargeImageViewHolder(
            ItemLargeImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}

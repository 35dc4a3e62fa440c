/*
 * A RecyclerView adapter for banners: setBanners fills the list, onCreateViewHolder inflates each
 * row and hands it the shared expanded-state map, and onBindViewHolder passes the item at that
 * position, together with the click listener, to the holder.
 */
package app.profile.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.cheers.profile.profileindex.meta.BannerItem
import com.netease.cheers.profile.profileindex.vh.ActivityLoopBannerVH
import resources.LayoutIds
import util.callback.IndexedConsumer

class ActivityLoopBannerAdapter(
    private val itemClickListener: IndexedConsumer<BannerItem?>?
) : RecyclerView.Adapter<ActivityLoopBannerVH>() {

    private var items: MutableList<BannerItem> = ArrayList()

    /**
     * One map instance goes to every holder this adapter creates, so an entry written through one
     * holder is visible to the others.
     */
    private val expandedStates = HashMap<String, Boolean>()

    /**
     * A null argument leaves the current items untouched; this method makes no notify call, so the
     * RecyclerView redraws only when the caller refreshes the adapter.
     */
    fun setBanners(data: List<BannerItem>?) {
        if (data != null) {
            items.clear()
            items.addAll(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityLoopBannerVH {
        val root = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.itemBanner, parent, false)

        return ActivityLoopBannerVH(root, expandedStates)
    }

    override fun onBindViewHolder(holder: ActivityLoopBannerVH, position: Int) {
        holder.bind(
            banner = items[position],
            itemClickListener = itemClickListener
        )

    }

    override fun getItemCount(): Int = items.size
}

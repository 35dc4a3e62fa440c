package app.share3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ItemClickListener
import com.netease.cloudmusic.live.overseas.ui.ShareWindowViewHolder
import io.R
import share.ShareChannel

/**
 * Shows share channels in a RecyclerView. Each row inflates the share window item layout into a
 * view holder that receives the shared click listener. Binding passes the holder the channel at
 * that position together with the position. Rows come from an internal list that starts empty.
 */
class ShareWindowAdapter(
    private val itemClickListener: ItemClickListener<ShareChannel>
) : RecyclerView.Adapter<ShareWindowViewHolder>() {
    private val items = mutableListOf<ShareChannel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareWindowViewHolder {
        return ShareWindowViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_share_window, parent, false), itemClickListener
        )
    }

    override fun onBindViewHolder(holder: ShareWindowViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

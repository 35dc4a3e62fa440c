/*
 * Shows preload aggregate records in a RecyclerView. Each row inflates a detail binding, wraps it
 * in an API preload item view holder, and binds it to the record at its position. A null list
 * counts as zero rows.
 */
package app.dismiss

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.PreloadDetailBinding
import com.netease.cloudmusic.live.api.preload.meta.PreloadAggregateData
import com.netease.cloudmusic.live.webcache.ui.ApiPreloadItemViewHolder

class PreloadListAdapter(private val preloadData: MutableList<PreloadAggregateData>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return preloadData?.size ?: 0;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of any other type fails the safe cast, and that row is left unbound instead of
        // throwing.
        val holder = holder as? ApiPreloadItemViewHolder
        holder?.bind(preloadData?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PreloadDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ApiPreloadItemViewHolder(binding)
    }
}

/*
 * Shows a fixed list of web app packages in a RecyclerView, one row per package. Each row is
 * inflated from the preload status binding and bound through WebResItemViewHolder.
 */
package app.webcache.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.PreloadStatusBinding
import com.netease.cloudmusic.live.webcache.manager.WebResItemViewHolder
import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

class WebAppPackageAdapter(
    private val packages: List<WebAppPackage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return packages.size
    }

    /**
     * The safe cast skips binding for any other holder type, although onCreateViewHolder only
     * creates WebResItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? WebResItemViewHolder)?.bind(packages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToParent false because RecyclerView attaches each row itself.
        val binding = PreloadStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WebResItemViewHolder(binding)
    }
}

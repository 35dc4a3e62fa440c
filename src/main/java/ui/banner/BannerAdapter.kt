/*
 * RecyclerView adapter that shows banners by position and inflates each item view with the start
 * and end margins given to its constructor.
 */
package ui.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding4.TitledImageBinding
import app.util4.setEndMargin
import app.util4.setStartMargin
import biz.jalbeno.BannerInfo
import biz.jalbeno.BannerItemViewHolder

class BannerAdapter(
    private val marginStart: Int,
    private val marginEnd: Int
) : RecyclerView.Adapter<BannerItemViewHolder>() {

    /**
     * setBanners copies the caller's items into this list, so later changes to the caller's list
     * are not seen.
     */
    private val banners: ArrayList<BannerInfo> = ArrayList()
    override fun onBindViewHolder(holder: BannerItemViewHolder, position: Int) {
        holder.bind(banners[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerItemViewHolder {
        return BannerItemViewHolder(
            TitledImageBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                root.setStartMargin(marginStart)
                root.setEndMargin(marginEnd)
            })
    }

    override fun getItemCount(): Int {
        return banners.size
    }

    fun setBanners(data: List<BannerInfo>) {
        banners.clear()
        banners.addAll(data)
        // Refreshes the whole list; items are not diffed.
        notifyDataSetChanged()
    }
}

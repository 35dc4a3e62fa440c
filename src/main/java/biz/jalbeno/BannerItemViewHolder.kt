/*
 * Shows one BannerInfo in a list row: the binding gets the picture text, and a tap routes to the
 * banner's content string through KRouter.
 */
package biz.jalbeno

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding4.TitledImageBinding
import com.netease.appservice.router.KRouter

class BannerItemViewHolder(
    private val binding: TitledImageBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(info: BannerInfo) {
        binding.setText(info.picture)
        binding.root.setOnClickListener {
            openContent(info, it)
        }
    }

    private fun openContent(info: BannerInfo, view: View) {
        KRouter.routeInternal(itemView.context, info.content)
    }
}

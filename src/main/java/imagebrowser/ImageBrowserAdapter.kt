/*
 * A pager adapter that creates ImageViewHolder views from the item layout, applies the current
 * PlaceholderConfig to each new holder and binds items with the shared click listener. It also
 * counts the selected items for the activity.
 */
package imagebrowser

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter2.ItemClickListener
import databinding.ImageBrowserItemBinding
import imagebrowser.ImageBrowserItem
import com.netease.cloudmusic.common.nova.widget.NovaRecyclerView
import com.netease.cloudmusic.image.browser.ImageViewHolder

internal class ImageBrowserAdapter(private val onItemClickListener: ItemClickListener<ImageBrowserItem>) :
	  NovaRecyclerView.NovaAdapter<ImageBrowserItem, ImageViewHolder>() {
	private var config: PlaceholderConfig? = null

	override fun onBindViewHolder(holder: ImageViewHolder?, position: Int) {
		holder ?: return
		val item = getItem(position) ?: return
		holder.bind(position, item, onItemClickListener)
	}

	/**
	 * The config is applied only at creation, so a later setConfig reaches only the holders made
	 * after it. A null parent throws at parent!!.
	 */
	override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ImageViewHolder = ImageViewHolder(
		  ImageBrowserItemBinding
				.inflate(LayoutInflater.from(parent!!.context), parent, false)
	).also { it.setImageState(config) }

	fun setConfig(config: PlaceholderConfig?) {
		this.config = config
	}

	/**
	 * Counts over every item, not only the pages currently shown.
	 */
	fun countSelected(): Int {
		return items.count { it.isSelected }
	}
}

/*
 * Extends a paged concat adapter so that binding a row also starts thumbnail loads for the next
 * few rows. A private set records the ids of items already bound or requested, so this adapter
 * never requests the same id twice over its lifetime.
 */
package mediaui

import androidx.paging.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.common.framework2.base.StatusPagedAdapter
import com.netease.cloudmusic.thumbnail.Thumbnail
import kotlin.math.min

/**
 * [ConcatAdapter] used to preload thumbnails ahead.
 */
open class ThumbnailPreloadAdapter<T, VH: RecyclerView.ViewHolder>(
    inner: StatusPagedAdapter<T, VH>,
    private val thumbnailRange: Int = 2,
    private val preloadRange: Int = 3
) : ConcatAdapter<T, VH>(inner) {

    private val preloadedIds = mutableSetOf<String>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val id = runCatching { getItem(position) }
            .getOrNull()
            ?.let(Thumbnail::getId)
            ?: return
        preloadedIds += id

        // Caps the look-ahead at the end of the list: with thumbnailRange 2, position 5 and 6 real
        // items, min(7, 6) - 5 gives 1. At the last row the range 1..0 is empty.
        val loadCount = min(thumbnailRange + position, realItemCount) - position
        for (i in 1..loadCount) {
            // An item that can't be fetched ends the look-ahead for this bind.
            val bindItem = runCatching { getItem(position + i) }.getOrNull() ?: return
            val bindItemId = bindItem.let(Thumbnail::getId)
            if (bindItemId !in preloadedIds) {
                runOnMainThread { Thumbnail.load(bindItem) }
            }
            preloadedIds += bindItemId
        }
    }
}

/*
 * Lists TranslateMeta rows and moves a selected flag between them. updateItems seeds the list, and
 * a tap clears the first selected row, selects the tapped one, redraws both rows and passes its
 * name and code to click.
 */
package translate.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TranslateItemBinding
import com.netease.cheers.message.impl.translate.TranslateSettingVH
import com.netease.cheers.message.impl.translate.meta.TranslateMeta

class TranslateSettingAdapter(
    val click: (String, Int) -> Unit,
) : RecyclerView.Adapter<TranslateSettingVH>() {

    private val items = mutableListOf<TranslateMeta>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TranslateSettingVH, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TranslateSettingVH {
        val binding = TranslateItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return TranslateSettingVH(binding) { _, position ->
            val lastSelectIndex = items.indexOfFirst {
                it.selected
            }
            if (lastSelectIndex != -1) {
                items[lastSelectIndex].selected = false
            }
            val meta = items[position].apply {
                selected = true
            }
            notifyItemChanged(position)
            if (lastSelectIndex != -1) {
                notifyItemChanged(lastSelectIndex)
            }
            click(meta.name, meta.code)
        }
    }

    /**
     * The flags are set on the caller's own objects, and a null selected clears every flag; no
     * notify call is made here.
     */
    fun updateItems(list: List<TranslateMeta>, selected: Int?) {
        list.forEach {
            it.selected = it.code == selected
        }
        items.clear()
        items.addAll(list)
    }
}

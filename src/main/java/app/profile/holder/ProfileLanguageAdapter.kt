/*
 * Lists profile languages with single selection. updateLanguages flags the entry whose code
 * matches, ignoring case. A row click moves the flag to that row, refreshes the old and new rows,
 * and then reports the language's name and code to clickListener.
 */
package app.profile.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LayoutItemProfileLanguageBinding
import com.netease.cheers.user.meta.ProfileLanguage
import com.netease.cheers.user.page.fragment.ProfileLanguageVH
import java.util.Locale

class ProfileLanguageAdapter(val clickListener: (name: String, lang: String) -> Unit) : RecyclerView.Adapter<ProfileLanguageVH>() {

    private val languages: MutableList<ProfileLanguage> = ArrayList()

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: ProfileLanguageVH, position: Int) {
        holder.bind(languages[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileLanguageVH {
        val binding = LayoutItemProfileLanguageBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        // The lambda reads languages[index] and ignores item, so index must be a current position.
        // The callback is skipped when name or language is null, but the selection still moves.
        return ProfileLanguageVH(binding){item, index ->
            var selectedIndex = languages.indexOfFirst { it.selected == true }
            if (selectedIndex != -1) {
                languages[selectedIndex].selected = false
            }
            val language = languages[index]
            language.selected = true
            notifyItemChanged(index)
            if (selectedIndex != -1) {
                notifyItemChanged(selectedIndex)
            }
            language.name?.let { name ->
                language.language?.let { lang ->
                    clickListener(name, lang)
                }
            }
        }
    }

    /*
    update languages data and mark the one matching languageCode as selected
     */
    fun updateLanguages(languages: List<ProfileLanguage>, languageCode: String) {
        // Flags the caller's items in place. For example, code "en" matches an item with language
        // "EN". If codes repeat, several items end up selected, and a later click clears only the
        // first.
        languages.forEach {
            it.selected = it.language?.uppercase(Locale.getDefault()) == languageCode.uppercase(Locale.getDefault())
        }
        // Copies into the adapter's own list, so later changes to the caller's list do not add or
        // remove rows.
        this.languages.clear()
        this.languages.addAll(languages)
    }

}

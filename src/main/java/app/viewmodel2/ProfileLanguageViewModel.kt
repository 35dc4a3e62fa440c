/*
 * Turns every entry of Language.map's itemsView into a ProfileLanguage of its name and android
 * value, once, when the ViewModel is constructed.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import com.netease.appservice.language.Language
import com.netease.cheers.user.meta.ProfileLanguage

class ProfileLanguageViewModel: ViewModel() {

    private val languages = Language.map.run { itemsView.map { ProfileLanguage(it.name, it.android) } }

    fun getLanguages() = languages

}

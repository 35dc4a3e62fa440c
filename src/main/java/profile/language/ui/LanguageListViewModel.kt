/*
 * Supplies the language list through LanguageListingSource and a lazily built LanguageRepository
 * for updates, both on the view model's coroutine scope.
 */
package profile.language.ui

import androidx.lifecycle.viewModelScope
import app.viewmodel3.ListingViewModel
import base.scope.ListingLoader
import com.netease.cheers.profile.meta.ProfileLanguage

class LanguageListViewModel : ListingViewModel<Any, ProfileLanguage>() {

    val repository: LanguageRepository by lazy {
        LanguageRepository(viewModelScope)
    }

    override fun createDataSource(): ListingLoader<Any, ProfileLanguage> {
        return LanguageListingSource(viewModelScope)
    }
}

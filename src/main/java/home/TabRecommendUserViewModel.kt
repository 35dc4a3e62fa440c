/*
 * Listing view model whose data source is a TabRecommendUserRepository keyed by String, created on
 * viewModelScope so its work is tied to this view model.
 */
package home

import androidx.lifecycle.viewModelScope
import com.netease.cheers.home.impl.bean.TabRecommendUser
import app.fortune.TabRecommendUserRepository
import app.viewmodel3.ListingViewModel
import base.scope.ListingLoader

class TabRecommendUserViewModel: ListingViewModel<String, TabRecommendUser>() {
    override fun createDataSource(): ListingLoader<String, TabRecommendUser> {
        return TabRecommendUserRepository(viewModelScope)
    }
}

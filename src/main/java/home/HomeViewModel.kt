/*
 * Holds home-screen state from two repositories that both run on viewModelScope, one for page
 * config and one for fortune cards. In init each repository's live data is observed forever, and
 * only SUCCESS results are copied into private MutableLiveData. Function and tab items come from
 * the config, and the fortune comes from the card result. Public streams are wrapped in
 * distinctUntilChanged so an equal value is not emitted twice.
 */
package home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.netease.cheers.home.impl.bean.FortuneCard
import com.netease.cheers.home.impl.bean.HomeFunctionItem
import com.netease.cheers.home.impl.bean.HomePageConfig
import com.netease.cheers.home.impl.bean.HomeTabItem
import app.fortune.FortuneCardRepository
import app.fortune.HomePageConfigRepository
import app.paging.ListState
import app.paging.PageResult2
import app.viewmodel4.AppViewModel

class HomeViewModel : AppViewModel() {
    var tabIndex = 0

    private val homePageRepository = HomePageConfigRepository(viewModelScope)
    private val fortuneRepository = FortuneCardRepository(viewModelScope)
    private val functionItemsData = MutableLiveData<List<HomeFunctionItem>>()
    val functionItems = functionItemsData.distinctUntilChanged()
    private val tabItemsData = MutableLiveData<List<HomeTabItem>>()
    val tabItems = tabItemsData.distinctUntilChanged()
    private val fortuneData = MutableLiveData<FortuneCard>()
    val fortune = fortuneData.distinctUntilChanged()

    init {
        homePageRepository.getConfigLiveData().observeForever {
            if (it.status == ListState.SUCCESS) {
                val config = it.data
                // A successful result with null config sets both lists to null.
                functionItemsData.value = config?.functionItems
                tabItemsData.value = config?.tabItems
            }
        }

        fortuneRepository.pagedCards().observeForever {
            if (it.status == ListState.SUCCESS) {
                fortuneData.value = it.data
            }
        }
    }

    /**
     * Exposes the repository's mediator directly, so observers also see loading and error states
     * that init filters out.
     */
    val homePageResult: LiveData<PageResult2<String, HomePageConfig>>
        get() = homePageRepository.mediatorLive

    val fortuneResult: LiveData<PageResult2<String, FortuneCard>>
        get() = fortuneRepository.mediatorLive
}

/*
 * Shows country calling search results in a recycler list. The view model comes from the hosting
 * activity's ViewModelProvider, so it is scoped to that activity rather than to this screen. Each
 * emission of its search results replaces the adapter's whole list.
 */
package app.profile.holder

import android.content.Context
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.viewmodel2.CountryCallingViewModel
import app.viewmodel3.LiveDataViewModel
import app.databinding.RecyclerBinding
import com.netease.cheers.user.page.widget.countrycode.CountryCalling
import app.res.LayoutIds
import app.listpage.BaseBindingHelper
import com.netease.cloudmusic.common.framework2.base.StatusPagedAdapter

class CountrySelectFragment : BaseBindingHelper<CountryCalling>("main", CountryCallingViewModel::class.java, LayoutIds.RECYCLER_VIEW) {

    private var countryAdapter =
        CountryCodeAdapter(null, null)

    /**
     * Returns null when the context is not a FragmentActivity, because the activity is used as the
     * ViewModel store owner.
     */
    override fun createViewModel(clazz: Class<out LiveDataViewModel>, context: Context?): LiveDataViewModel? {
        return (context as? FragmentActivity)?.let {
            ViewModelProvider(it).get(CountryCallingViewModel::class.java)
        }
    }

    /**
     * Hands the base class the same adapter instance that onViewBound attaches, so both work on
     * one list.
     */
    override fun createAdapter(): StatusPagedAdapter<*, *> {
        return countryAdapter
    }

    /**
     * The observer is bound to the fragment's view lifecycle, so updates stop when the view is
     * destroyed; a new observer is added on each bind.
     */
    override fun onViewBound(view: View?, dataBinding: ViewDataBinding?) {
        super.onViewBound(view, dataBinding)
        (dataBinding as? RecyclerBinding)?.run {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(view?.context)
                adapter = countryAdapter
            }
        }
        (view?.context as? FragmentActivity)?.let {
           (viewModel as CountryCallingViewModel).getSearchResults()
               .observe(fragment.viewLifecycleOwner) { found -> countryAdapter.updateCountries(found) }
        }
    }

}

package home.tab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.bind.ListCell
import app.paging.ListState
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.home.impl.bean.TabRecommendUser
import com.netease.cheers.home.impl.holder.HomeStatusHolder
import com.netease.cheers.home.impl.holder.TabRecommendUserHolder
import com.netease.cloudmusic.common.framework2.base.BaseFragment
import com.netease.cloudmusic.common.framework2.base.FragmentHelper
import com.netease.cloudmusic.common.framework2.base.StatusViewHolder
import com.netease.cloudmusic.common.nova.autobind.StatusViewFactory
import com.netease.laike.R
import com.sankuai.waimai.router.core.UriRequest
import databinding.RefreshListBinding
import databinding.RefreshListBindingImpl
import home.TabRecommendUserViewModel

/**
 * The list of one home sub-tab: the users recommended for tabType, pulled down to refresh; a tap
 * on a user opens their page.
 */
class SubHomeHelper(
    private val key: String,
    private val fragment: Fragment,
    private val tabName: String,
    private val tabType: String,
    private val position: Int
) : FragmentHelper {

    private var viewModel: TabRecommendUserViewModel? = null
    private var binding: RefreshListBinding? = null

    /**
     * A tap on the status view (error or empty) loads the tab again.
     */
    private val retryListener = View.OnClickListener { viewModel?.load(tabType) }

    private val adapter: ListCell<TabRecommendUser> = ListCell(retryListener)

    override fun attach(fragment: BaseFragment) {
        viewModel = ViewModelProvider(fragment).get(TabRecommendUserViewModel::class.java)
    }

    override fun getKey(): String = key

    override fun getViewModel(): ViewModel? = viewModel

    override fun onCreateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewDataBinding {
        val root = inflater.inflate(R.layout.home_sub_list, container, false)
        return RefreshListBindingImpl(null, root).also { binding = it }
    }

    override fun onViewCreated(view: View) {
        val binding = binding ?: return
        val model = viewModel ?: return
        adapter.registerTypeSelector(TabRecommendUser::class.java) { TabRecommendUserHolder::class.java }
        adapter.setStatusProvider(object : StatusViewFactory {
            override fun createStatusViewHolder(parent: Context?): StatusViewHolder {
                return HomeStatusHolder(fragment.requireContext(), retryListener)
            }

            override fun shouldShowStatus(state: ListState?): Boolean = showsStatus(state)
        })
        adapter.setClickListener { v, _, item -> openUser(v, item) }
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { model.onPullToRefresh() }
        model.pagedList.observe(fragment.viewLifecycleOwner) { list ->
            // Each user row reports the tab it was shown under.
            list?.forEach { it?.tabName = tabName }
            adapter.submitList(list)
        }
        model.completeDataLiveData.observe(fragment.viewLifecycleOwner) { result ->
            val state = result?.status ?: return@observe
            if (state != ListState.LOADING) {
                binding.refreshLayout.isRefreshing = false
            }
            // showSpecialView adds, updates or takes away the status row from the state it shows
            // now (hideSpecialView expects the state being hidden, which this page does not keep).
            adapter.showSpecialView(state)
        }
    }

    /**
     * Loading, an empty tab and an error show the status view instead of the users.
     */
    private fun showsStatus(state: ListState?): Boolean {
        return state == ListState.LOADING || state == ListState.EMPTY || state == ListState.ERROR
    }

    private fun openUser(view: View, item: TabRecommendUser?) {
        val user = item ?: return
        KRouter.route(
            UriRequest(view.context, RouterLinks.getUri(listOf("user/home")))
                .putExtra("userId", user.userId.toString())
        )
    }
}

/*
 * Fills a horizontal list of function cards and a tab bar tied to a ViewPager2, both from
 * HomeViewModel LiveData observed in subscribeViewModel. The view model's tabIndex holds the
 * selected tab. Tab selection and selectSubTab write it, and setupTabs reads it back each time the
 * tabs are rebuilt, so a choice made before the tabs exist is applied once they arrive.
 */
package com.netease.cheers.home.impl

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bind.ListCell
import androidx.viewpager2.widget.ViewPager2
import com.netease.appcommon.base.FragmentBase
import com.netease.cheers.home.impl.bean.HomeFunctionItem
import com.netease.cheers.home.impl.bean.HomeTabItem
import com.netease.cheers.home.impl.holder.TopEntrancesHolder
import com.netease.cloudmusic.ui.tab.ColorTabLayout
import com.netease.cloudmusic.ui.tab.ColorTabLayoutMediator
import com.netease.laike.R
import home.HomeViewModel
import home.tab.TabItemView
import home.tab.TabPagerAdapter
import tab.TabPage
import java.util.concurrent.Executor

/**
 * First tab of the main screen (heartIndex): the function cards of the home page config
 * (TopEntrancesHolder) over its home tabs, each a SubHomeFragment page of recommended users.
 */
class HomeFragment : FragmentBase(), TabPage {

    /**
     * Scoped to the activity, the same instance the SubHomeFragment pages read.
     */
    private val viewModel: HomeViewModel by lazy {
        // lazy delays requireActivity until first use, which must come after the fragment is
        // attached.
        ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
    }

    private lateinit var tabLayout: ColorTabLayout
    private lateinit var viewPager: ViewPager2
    private val functionAdapter = ListCell<HomeFunctionItem>()

    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        mainBinding: ViewDataBinding?,
    ): View {
        val root = inflater.inflate(R.layout.home_fragment, container, false)
        // These !! throw if home_fragment lacks the ids.
        tabLayout = root.findViewById<ColorTabLayout>(R.id.homeTabLayout)!!
        viewPager = root.findViewById<ViewPager2>(R.id.homeViewPager)!!
        // Every HomeFunctionItem is bound by TopEntrancesHolder.
        functionAdapter.registerTypeSelector(HomeFunctionItem::class.java) { TopEntrancesHolder::class.java }
        root.findViewById<RecyclerView>(R.id.homeFunctionList)!!.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = functionAdapter
        }
        tabLayout.addOnTabSelectedListener(object : ColorTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: ColorTabLayout.Tab) {
                (tab.tag as? TabItemView)?.setSelected(true)
                // Every selected tab's position is recorded in the view model.
                viewModel.tabIndex = tab.position
            }

            override fun onTabUnselected(tab: ColorTabLayout.Tab) {
                (tab.tag as? TabItemView)?.setSelected(false)
            }
        })
        return root
    }

    override fun subscribeViewModel() {
        super.subscribeViewModel()
        // A null list rebuilds the tabs with no pages.
        viewModel.tabItems.observe(viewLifecycleOwner) { items ->
            setupTabs(items ?: emptyList())
        }
        // Each emission replaces the adapter's list with a newly built PagedList.
        viewModel.functionItems.observe(viewLifecycleOwner) { items ->
            functionAdapter.submitList(pagedOf(items ?: emptyList()))
        }
    }

    /**
     * The config's function items as one loaded page for the paged adapter.
     */
    private fun pagedOf(items: List<HomeFunctionItem>): PagedList<HomeFunctionItem> {
        val source = object : PositionalDataSource<HomeFunctionItem>() {
            override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<HomeFunctionItem>) {
                // The whole list is the initial page, at position 0 with total items.size, so no
                // range is left to load.
                callback.onResult(items, 0, items.size)
            }

            override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<HomeFunctionItem>) {
                callback.onResult(emptyList())
            }
        }
        // Fetch and notify run on the calling thread, so build() returns a list that already holds
        // every item.
        val direct = Executor { it.run() }
        // PagedList rejects a page size below 1, so an empty list still uses 1 and loads zero
        // items.
        return PagedList.Builder(source, maxOf(items.size, 1))
            .setNotifyExecutor(direct).setFetchExecutor(direct).build()
    }

    private fun setupTabs(items: List<HomeTabItem>) {
        // Returns early when the fragment is detached.
        val context = context ?: return
        val tabs = items.map { TabItemView(context, it) }
        // A new adapter per emission replaces all pages of the previous tab set.
        val adapter = TabPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, tabs, context)
        viewPager.adapter = adapter
        // Read before attach, because attaching may select a tab and onTabSelected would then
        // overwrite tabIndex.
        val selectedIndex = viewModel.tabIndex
        ColorTabLayoutMediator(tabLayout, viewPager, adapter).attach()
        // The tab chosen before (or by a route) is kept when the tabs are rebuilt.
        if (selectedIndex in tabs.indices) {
            viewPager.setCurrentItem(selectedIndex, false)
        }
        // Marks the shown tab's TabItemView selected directly, without waiting for a selection
        // callback.
        tabLayout.getTabAt(viewPager.currentItem)?.let { (it.tag as? TabItemView)?.setSelected(true) }
    }

    /**
     * Nothing is loaded here; data arrives through the observers in subscribeViewModel.
     */
    override fun loadData(bundle: Bundle?) {
    }

    override fun selectSubTab(tabIndex: Int, intent: Intent?) {
        // The index is kept for tabs that are not built yet.
        if (tabIndex < 0) return
        viewModel.tabIndex = tabIndex
        // Before the view exists, or when the index is past the tab count, only tabIndex is stored
        // and setupTabs applies it later. For example, index 2 with three tabs switches at once,
        // and with two tabs it only waits.
        if (::viewPager.isInitialized && tabIndex < (viewPager.adapter?.itemCount ?: 0)) {
            viewPager.setCurrentItem(tabIndex, false)
        }
    }
}

/*
 * Pages one SubHomeFragment for each TabItemView and gives each tab that item's custom view. Item
 * count, fragment arguments and tab views all index the same list, so its order decides both page
 * order and tab order.
 */
package home.tab

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.netease.cheers.home.impl.SubHomeFragment
import com.netease.cloudmusic.ui.tab.ColorTabLayout
import com.netease.cloudmusic.ui.tab.ColorTabLayoutMediator

class TabPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val list: List<TabItemView>,
    private val context: Context?
) : FragmentStateAdapter(fragmentManager, lifecycle), ColorTabLayoutMediator.TabConfigurator {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = SubHomeFragment()
        val bundle = Bundle()
        // A null type or name becomes an empty string, so the fragment always finds both keys in
        // its arguments.
        bundle.putString("tabType", list[position].getTabItem().type.orEmpty())
        bundle.putString("tabName", list[position].getTabItem().name.orEmpty())
        bundle.putInt("position", position)
        fragment.arguments = bundle
        return fragment
    }

    override fun onConfigureTab(tab: ColorTabLayout.Tab, position: Int) {
        tab.setCustomView(list[position].createView())
        // The tag lets code holding the tab get back to its TabItemView, for example to call
        // setSelected.
        tab.setTag(list[position])
    }

}

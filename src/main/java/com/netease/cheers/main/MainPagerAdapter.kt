/*
 * Supplies the main screen's three tab pages to a fragment-backed pager. buildFragment creates a
 * new fragment for each position using MainTabIndexes, getItemCount fixes the page count at three,
 * and isKnown lets callers recognise the page types built at those positions.
 */
package com.netease.cheers.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.netease.cheers.heart.HeartFragment
import com.netease.cheers.home.impl.HomeFragment
import com.netease.cheers.message.impl.session.tab.SessionTabFragment
import com.netease.cheers.profile.info.ProfileInfoFragment
import com.netease.cloudmusic.ui.tab.TabFragmentAdapter

class MainPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val tabIndex: Int
) : TabFragmentAdapter(fm, lifecycle) {
    companion object {
        /**
         * True only for the three fragment types built at positions 0 to 2; HeartFragment is not
         * matched.
         */
        fun isKnown(fragment: Fragment): Boolean =
            fragment is HomeFragment || fragment is SessionTabFragment || fragment is ProfileInfoFragment
    }

    override fun buildFragment(position: Int): Fragment {
        return when (position) {
            MainTabIndexes.heartIndex -> HomeFragment()
            MainTabIndexes.messageIndex -> SessionTabFragment()
            MainTabIndexes.profileIndex -> ProfileInfoFragment()
            else -> HeartFragment()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Four cached views exceed the three pages, so pages scrolled off screen stay cached
        // instead of being rebound.
        recyclerView.setItemViewCacheSize(4)
    }

    override fun getItemCount() = 3
}

/*
 * Supplies pager pages through the subclass's buildFragment and remembers each created fragment by
 * position so that getFragment can return it later.
 */
package com.netease.cloudmusic.ui.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class TabFragmentAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    private val fragments = mutableMapOf<Int, Fragment>()

    override fun createFragment(position: Int): Fragment {
        // Creating a position again replaces its entry, and nothing here ever removes entries.
        return buildFragment(position).also { fragments[position] = it }
    }

    /**
     * Returns null for any position whose fragment has not been created yet.
     */
    fun getFragment(position: Int): Fragment? = fragments[position]

    abstract fun buildFragment(position: Int): Fragment
}

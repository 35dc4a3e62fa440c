/*
 * Tab pager adapter with exactly one page, which is a SessionListFragment.
 */
package session

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.netease.cheers.message.impl.session.SessionListFragment
import com.netease.cloudmusic.ui.tab.TabFragmentAdapter

class SessionPagerAdapter (fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    TabFragmentAdapter(fragmentManager, lifecycle) {

    override fun buildFragment(position: Int): Fragment {
        // Returns a new fragment on every call, whatever the position.
        return SessionListFragment()
    }

    override fun getItemCount() = 1
}

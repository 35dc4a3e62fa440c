/*
 * Shows the session tab: a ViewPager2 of session pages that cannot be swiped, under a top
 * container where a HostRowPresenter shows or hides a push-notification hint. onCreateViewInner
 * must run before the other methods, since it creates the binding they all use. Each resume
 * refreshes the activity-scoped SessionStatusViewModel and rechecks the hint, and the view model's
 * status then toggles the top area. selectSubTab switches pages and passes a third-level index on
 * to the chosen child.
 */
package com.netease.cheers.message.impl.session.tab

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.bind.PagerTransformer
import app.binding.FragmentSessionTabBinding
import com.netease.appcommon.base.FragmentBase
import com.netease.appcommon.push.PushHintPlugin
import app.ext.observeNonNull
import app.log2.DebugLog
import home.row.HostRowPresenter
import session.SessionPagerAdapter
import app.cheers.session.SessionStatusViewModel
import tab.TabPage
import app.util4.dpToPxInt
import app.util4.setTopMargin

class SessionTabFragment : FragmentBase(), TabPage {
    private lateinit var adapter: SessionPagerAdapter
    private lateinit var binding: FragmentSessionTabBinding

    /**
     * Scoped to the activity, so every fragment of that activity gets the same
     * SessionStatusViewModel instance.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(requireActivity()).get(SessionStatusViewModel::class.java)
    }

    private var presenterLazy = lazy {
        HostRowPresenter(this, TopContainerHost(binding.topContainer))
    }

    override fun getId(start: Boolean): String {
        return if (start) "35.P4.S000.M000.K0000.29540" else "35.P4.S000.M000.K0000.29550"
    }

    private fun refreshViewModel() {
        viewModel.refreshStatus()
    }

    private fun checkPushStatus() {
        // Within 48 hours of the last close the banner is not shown again
        val needShow = System.currentTimeMillis() - PushHintPlugin.getCloseBannerTime() < 48 * 60 * 60 * 1000
        // 48 * 60 * 60 * 1000 is 172,800,000 ms. The hint shows only when notifications are off
        // and at least that long has passed since the banner was last closed; otherwise it is
        // hidden.
        if (!PushHintPlugin.isNotificationEnabled(requireActivity()) && !needShow) {
            presenter.show(Any())
        } else {
            presenter.hide("")
        }
    }

    private val presenter: HostRowPresenter
        get() = presenterLazy.value

    private val viewModel: SessionStatusViewModel
        get() = viewModelLazy.value

    private fun initViews() {
        adapter = SessionPagerAdapter(childFragmentManager, lifecycle)
        binding.sessionVp.adapter = adapter
        // With swiping off, pages change only through setCurrentItem, as selectSubTab does.
        binding.sessionVp.isUserInputEnabled = false
        binding.sessionVp.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        (binding.sessionVp.getChildAt(0) as? RecyclerView)?.apply {
            setItemViewCacheSize(this@SessionTabFragment.adapter.itemCount)
        }
        PagerTransformer(binding.sessionVp)
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        mainBinding: ViewDataBinding?,
    ): View {
        binding = FragmentSessionTabBinding.inflate(inflater, container, false)
        // Replaces the lazy so a recreated view gets a presenter bound to the new topContainer,
        // not one built on an earlier binding.
        presenterLazy = lazy { HostRowPresenter(this, TopContainerHost(binding.topContainer)) }
        initViews()
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override val newBi: Boolean
        get() = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        refreshViewModel()
        checkPushStatus()
    }

    override fun subscribeViewModel() {
        super.subscribeViewModel()
        // Observed with the activity as lifecycle owner. True shows the top area and gives the
        // pager a 44dp top margin so it sits below that area; false sets the margin back to 0.
        viewModel.status.observeNonNull(requireActivity()) {
            if (it != null) {
                binding.topVisible = it
                binding.sessionVp.setTopMargin(if (it) 44.dpToPxInt() else 0)
            }
        }
    }

    override fun selectSubTab(tabIndex: Int, intent: Intent?) {
        val thirdTabIndex = intent?.getIntExtra("THIRD_TAB_INDEX", -1) ?: -1
        DebugLog.logDebug("SessionTabFragment", "toSubTab")
        // Nothing happens unless the pager has more than one page, and only indexes 0 and 1 switch
        // pages.
        if ((binding.sessionVp.adapter?.itemCount ?: 0) > 1) {
            when (tabIndex) {
                0 -> binding.sessionVp.setCurrentItem(0)
                1 -> binding.sessionVp.setCurrentItem(1)
                else -> DebugLog.logDebug("SessionTabFragment", "toSubTab 未知子tab跳转: tabIndex: $tabIndex")
            }
            // Posted so the forwarding runs on a later main-thread turn, after the page switch.
            // The child gets the index, which is -1 when the intent or its extra is missing, only
            // if it implements TabPage.
            binding.sessionVp.post {
                adapter.getFragment(tabIndex).let {
                    if (it is TabPage) it.selectSubTab(thirdTabIndex, intent)
                }
            }
        }
    }
}

/*
 * Drives the message tab's session list and the soulmate card above it. The page binds paged
 * session metas to a RecyclerView, choosing one holder class per meta type, and shows a status
 * view while loading, empty or failed. Binding an item or marking visible rows tells the session
 * manager those P2P sessions were touched. Adapter data observers pin the list to the top when
 * rows change at position 0 while the user is already there. On view binding, the soulmate card is
 * driven by the guide view model's avatar URL, which is reloaded on every fragment resume and
 * cleared when the card is closed.
 */
package com.netease.cheers.message.impl.session

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bind.ListCell
import app.cheers.session.SessionViewModel
import app.cheers.session.SoulmateGuideViewModel
import app.ext.getResizedImageUrl
import app.listpage.BaseBindingHelper
import app.livedata.ResultObserver
import app.login4.LoginManager
import app.paging.ListState
import app.paging.LoadResult
import app.prefs3.SoulmatePrefs
import app.ServiceLocator
import app.stats.BiEvent
import app.util4.observeLifecycle
import app.util4.setDebounceClick
import res.LayoutIds as LayoutIdConstants
import res.StringRes2
import res.ViewIds
import com.netease.appcommon.link.LinkRouter
import com.netease.appcommon.ui.avatar.AvatarImage
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.impl.session.item.BannerSessionViewHolder
import com.netease.cheers.message.impl.session.item.FoldSessionViewHolder
import com.netease.cheers.message.impl.session.item.SingleSessionViewHolder
import com.netease.cheers.message.impl.session2.ISessionManager
import com.netease.cheers.message.impl.session2.meta.BannerSessionMeta
import com.netease.cheers.message.impl.session2.meta.FoldSessionMeta
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cheers.user.i.profile.UserBizApi
import com.netease.cloudmusic.avatar.AbsAvatarImage
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView
import com.netease.cloudmusic.common.framework2.base.StatusPagedAdapter
import com.netease.cloudmusic.common.framework2.base.StatusViewHolder
import com.netease.cloudmusic.common.nova.autobind.StatusViewFactory
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.sankuai.waimai.router.core.UriRequest

class SessionListPage(
    private val sourceType: Int,
    private val fragment: Fragment,
) : BaseBindingHelper<SingleSessionViewMeta>(
    "main",
    SessionViewModel::class.java,
    LayoutIdConstants.sessionList
) {

    /**
     * Lazily fetched from the fragment's ViewModelProvider, so it is shared with anything else
     * asking for SoulmateGuideViewModel on that fragment.
     */
    private val sessionViewModel by lazy {
        ViewModelProvider(fragment).get(SoulmateGuideViewModel::class.java)
    }

    /**
     * Opens the folded-session list; the clicked position and meta are not used.
     */
    private fun onFoldClick(v: View, pos: Int, data: FoldSessionMeta?) {
        KRouter.route(
            UriRequest(
                v.context, RouterLinks.getUri(listOf("fold/session/list"))
            )
        )
    }

    /**
     * positionStart is the first changed adapter position; isDelay picks a 200 ms follow-up scroll
     * instead of one on the next message loop turn.
     */
    private fun scrollToTopWhenAtTop(positionStart: Int, isDelay: Boolean) {
        // Only changes at the head matter, e.g. an insert at position 3 leaves the scroll
        // untouched.
        if (positionStart != 0) {
            return
        }
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // Requiring item 0 fully visible means a user scrolled down is not pulled back up by
            // new sessions.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                // Scrolls now and queues a second scroll, so the list is pinned to the top both
                // immediately and after the queued delay.
                recyclerView?.postDelayed({ scrollToTopWhenAtTop() }, if (isDelay) 200L else 0)
                recyclerView?.scrollToPosition(0)
            }
        }
    }

    private fun scrollToTopWhenAtTop() {
        recyclerView?.scrollToPosition(0)
    }

    /**
     * Sends the click event with its fixed mspm tag before routing to the URL resolved for the
     * soulmate profile key.
     */
    private fun onSoulmateClick(v: View) {
        BiEvent.clickBI().sendWithMspm(
            v,
            "35.P4.S000.M000.K7.29585"
        )
        val url = LinkRouter.routeUrl("h5_soulmate_profile")
        KRouter.routeInternal(binding.root.context, url)
    }

    /**
     * Passed to fetchUser in onViewBound; see ProfileFetchCallback.
     */
    private val profileCallback = ProfileFetchCallback()

    /**
     * Resolved through ServiceLocator on first use, which is the first bound item or
     * visible-session sweep.
     */
    private val sessionManager : ISessionManager by lazy(SessionManagerProvider)
    /**
     * Shared by the list cells and the status view; any click reaches onRefreshClick, which
     * ignores the view and refreshes the session view model.
     */
    private val itemClickListener = View.OnClickListener { v ->
        onRefreshClick(v)
    }

    override fun onViewBound(view: View, dataBinding: ViewDataBinding) {
        // super runs first, and the code below then reads views from binding.root.
        super.onViewBound(view, dataBinding)
//observe login user
        ServiceLocator.getService(UserBizApi::class.java).fetchUser(mViewModel.viewModelScope, fragment.viewLifecycleOwner, LoginManager.getUserId(), profileCallback)
        // The soulmate title, item and message title must exist in the layout, since each lookup
        // uses !!. A null or empty URL hides all three.
        sessionViewModel.avatarUrl.observe(fragment){
            val show = !it.isNullOrEmpty()
            binding.root.findViewById<View>(ViewIds.soulmateTitle)!!.isVisible = show
            binding.root.findViewById<View>(ViewIds.soulmateItem)!!.isVisible = show
            binding.root.findViewById<View>(ViewIds.messageTitle)!!.isVisible = show
            // The default avatar is shown as-is, while any other URL is shown blurred; both are
            // resized to the primary avatar size.
            if (sessionViewModel.defaultAvatarUrl == it) {
                binding.root.findViewById<AbsAvatarImage>(ViewIds.avatar)!!.setAvatarUrl(it.getResizedImageUrl(width = AvatarImage.PRIMARY_SIZE, height = AvatarImage.PRIMARY_SIZE), true)
            } else {
                binding.root.findViewById<AbsAvatarImage>(ViewIds.avatar)!!.setAvatarUrlWithBlur(
                    it.getResizedImageUrl(width = AvatarImage.PRIMARY_SIZE, height = AvatarImage.PRIMARY_SIZE))
            }
            // The impression event fires on every non-empty emission, and only if the entry view
            // exists.
            if (show) {
                binding.root.findViewById<View>(ViewIds.soulmateText)!!.isSelected = true
                val target = binding.root.findViewById<View>(ViewIds.soulmateEntry)
                if(target != null){
                    BiEvent.impressBI().sendWithMspm(
                        target,
                        "35.P4.S000.M000.K7.29583"
                    )
                }
            }

        }
        binding.root.findViewById<View>(ViewIds.soulmateEntry)!!.setDebounceClick {
            onSoulmateClick(it)
        }
//        close
        binding.root.findViewById<View>(ViewIds.soulmateClose)!!.setDebounceClick {
            // Records the close time, then clears the avatar URL so the observer above hides the
            // card.
            SoulmatePrefs.put("lastCloseTime", System.currentTimeMillis())
            sessionViewModel.avatarUrl.value = ""
        }
        // Every resume asks the repository to load soulmate data again.
        fragment.observeLifecycle(onResume = {
            sessionViewModel.repository.loadSoulmate()
        })
    }

    override fun createAdapter(): StatusPagedAdapter<*, *> {
        // Each time a normal row is bound with a non-null item, its id is touched as a P2P
        // session.
        val adapter: ListCell<SingleSessionViewMeta> = object : ListCell<SingleSessionViewMeta>(itemClickListener) {
            override fun onBindNormalViewHolder(holder: TypeBindingViewHolder<Any, ViewDataBinding>, position: Int) {
                super.onBindNormalViewHolder(holder, position)
                val item = getItem(position)
                if (item != null) {
                    sessionManager.touchSession(SessionTypeEnum.P2P, item.id)
                }
            }
        }
        // Banner metas get a holder only when sourceType is 1.
        if (sourceType == 1) {
            adapter.registerTypeSelector(BannerSessionMeta::class.java, BannerViewHolderSelector)
        }
        adapter.registerTypeSelector(SingleSessionViewMeta::class.java, SingleViewHolderSelector)
        adapter.registerTypeSelector(FoldSessionMeta::class.java, FoldViewHolderSelector)
        // The status holder is built from the fragment's context and no-match text, not from the
        // parent argument.
        adapter.setStatusProvider(object : StatusViewFactory {
            override fun createStatusViewHolder(parent: Context?): StatusViewHolder {
                return SessionStatusHolder(fragment.requireContext(), fragment.getString(StringRes2.messageHome_noMatch), itemClickListener)
            }

            override fun shouldShowStatus(state: ListState?): Boolean {
                // Any other state, including null, shows the list rows instead.
                return state == ListState.LOADING || state == ListState.EMPTY || state == ListState.ERROR
            }

        })
        // A full change is treated as a change at position 0 without delay, range changes use the
        // 200 ms follow-up, and inserts use the immediate one; moves and removals do not scroll.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                scrollToTopWhenAtTop(0, false)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                scrollToTopWhenAtTop(positionStart, true)

            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                scrollToTopWhenAtTop(positionStart, false)
            }
        })
        // Only taps on the fold container of a FoldSessionViewHolder open the folded list.
        adapter.getHolderInfo(FoldSessionViewHolder::class.java).setItemClickListener(ViewIds.foldSessionContainer) { v, pos, data ->
            onFoldClick(v, pos, data)
        }


        return adapter
    }

    override fun setupRecyclerView(rv: CommonRecyclerView) {
        // With no item animator, rebinds and inserts appear without change animations.
        rv.itemAnimator = null
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.VERTICAL, false)
    }

    private fun onRefreshClick(itemView: View) {
        (viewModel as SessionViewModel).refresh()
    }

    /**
     * Example: if rows 2 to 6 are visible, each of those that is a SingleSessionViewMeta is
     * touched; banner and fold rows are skipped by the safe cast.
     */
    override fun markVisibleSessionsTouched() {
        super.markVisibleSessionsTouched()

        // Returns early if the list, a linear layout manager or the adapter is not yet available.
        val recyclerView = this.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val adapter = this.adapter ?: return

        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        for (position in first..last) {
            (adapter.getContentItem(position) as? SingleSessionViewMeta)?.let { meta ->
                sessionManager.touchSession(SessionTypeEnum.P2P, meta.id)
            }
        }
    }

    override fun onResourceLoaded(resourceData: LoadResult<out List<SingleSessionViewMeta>>?) {
        super.onResourceLoaded(resourceData)
        // Only a SET result stops the pull-to-refresh spinner and resets the list's load state;
        // other statuses leave them as they are.
        if (resourceData?.status == ListState.SET) {
            refreshLayout?.let {
                recyclerView.resetLoadState()
                it.setRefreshing(false)
            }

        }
    }

    override fun onPagedListChanged(ts: PagedList<SingleSessionViewMeta?>?) {
        super.onPagedListChanged(ts)
        // A detached list or an invalidated data source makes the view model re-check whether the
        // list is empty.
        if ((ts?.isDetached == true) || ts?.dataSource?.isInvalid == true) {
            (viewModel as SessionViewModel).checkEmpty()
        }
    }

    /**
     * Used as the lazy initializer for sessionManager.
     */
    private object SessionManagerProvider: () -> ISessionManager {
        override fun invoke(): ISessionManager {
            return ServiceLocator.getService(ISessionManager::class.java)
        }
    }

    /**
     * Each selector maps every meta of its type to one holder class, whatever the meta's contents.
     */
    private object BannerViewHolderSelector: (BannerSessionMeta) -> Class<out TypeBindingViewHolder<BannerSessionMeta, out ViewDataBinding>> {
        override fun invoke(meta: BannerSessionMeta): Class<out TypeBindingViewHolder<BannerSessionMeta, out ViewDataBinding>> {
            return BannerSessionViewHolder::class.java
        }
    }

    private object SingleViewHolderSelector: (SingleSessionViewMeta) -> Class<out TypeBindingViewHolder<SingleSessionViewMeta, out ViewDataBinding>>{
        override fun invoke(meta: SingleSessionViewMeta): Class<out TypeBindingViewHolder<SingleSessionViewMeta, out ViewDataBinding>> {
            return SingleSessionViewHolder::class.java
        }
    }
    private object FoldViewHolderSelector: (FoldSessionMeta) -> Class<out TypeBindingViewHolder<FoldSessionMeta, out ViewDataBinding>>{
        override fun invoke(meta: FoldSessionMeta): Class<out TypeBindingViewHolder<FoldSessionMeta, out ViewDataBinding>> {
            return FoldSessionViewHolder::class.java
        }
    }

    /**
     * Only forwards the loaded profile to ResultObserver's own handling.
     */
    class ProfileFetchCallback: ResultObserver<String, ProfileCenter>(){
        override fun onData(
            param: String,
            data: ProfileCenter
        ) {
            super.onData(param, data)
        }
    }
}

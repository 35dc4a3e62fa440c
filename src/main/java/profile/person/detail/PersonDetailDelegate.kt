/*
 * Runs a person profile page: a grid list of profile items, a header photo pager with thumbnails,
 * a toolbar, a voice sign header and a follow bar at the bottom. onViewBound sets the user id and
 * any profile passed in the arguments, wires the views in setupViews, registers a broadcast
 * receiver and then calls loadProfileData. That call starts the profile, gift wall, relation and
 * album loads. Their results come back through LiveData observers and profileCallback, which share
 * avatarUrl, albumRecords and photoCount and keep the avatar as the first album entry. The lazy
 * controllers cast binding, so they must only be reached after the view is bound.
 */
package profile.person.detail

import app.listpage.BaseBindingHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.profile.bottom.PersonBottomAdapter
import com.netease.cheers.profile.person.PersonDetailFragment
import com.netease.cheers.profile.person.meta.AlbumRecord
import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cheers.profile.person.meta.PageKey
import com.netease.cheers.profile.person.meta.PersonBottomUI
import com.netease.cheers.profile.person.viewholder.PersonInfoItemViewHolder
import com.netease.cheers.profile.person.viewholder.PersonTagsItemViewHolder
import com.netease.cheers.profile.person.viewholder.ProfileGiftTitleViewHolder
import com.netease.cheers.profile.person.viewholder.ProfileGiftViewHolder
import com.netease.cheers.profile.person.viewholder.ProfileInRoomViewHolder
import com.netease.cheers.profile.person.viewholder.ProfileSpaceViewHolder
import com.netease.cheers.profile.person.viewholder.UserStatusHolder
import com.netease.cheers.profile.person.viewholder.photos.AlbumPhotoNormalVH
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.behavior.HeaderBehavior
import com.netease.cloudmusic.common.framework2.base.BaseFragment
import com.netease.cloudmusic.common.framework2.base.CommonRecyclerView
import com.netease.cloudmusic.common.framework2.base.StatusPagedAdapter
import com.netease.cloudmusic.common.framework2.base.StatusViewHolder
import com.netease.cloudmusic.common.nova.autobind.StatusViewFactory
import app.databinding.FragmentPersonDetailBinding
import ui.list.ListDiffAdapter
import ui.binding.ConstraintLocator
import mediaui.ThumbnailPreloadAdapter
import app.livedata.ResultObserver
import app.paging.ListState
import profile.person.PersonAlbumViewModel
import profile.person.PersonProfileViewModel
import ui.profile.person.PersonHeaderPresenter
import profile.HeaderBarController
import profile.ProfileLoader
import res.R
import app.login4.LoginManager
import app.systembar.FragmentStatusBarStyler
import app.systembar.ToolbarBuilder
import app.util4.DisplayUtils
import app.util4.getContextColor
import app.util4.registerReceiverWithLifecycle
import app.viewmodel3.LiveDataViewModel
import user.profile.voicesign.VoiceSignPresenter

/**
 * The immersive styler is used only by the toolbar presenter, which needs it to style the status
 * bar and toolbar together.
 */
class PersonDetailDelegate(
    private val immersive: FragmentStatusBarStyler<PersonDetailFragment, ToolbarBuilder<PersonDetailFragment>>,
) : BaseBindingHelper<IPersonItem>("main", PersonProfileViewModel::class.java, R.layout.fragment_person_detail) {

    /**
     * Lazy because fragment and binding only exist after binding. Touching this earlier fails the
     * cast of binding to FragmentPersonDetailBinding.
     */
    private val bottomBar by lazy {
        PersonBottomAdapter(fragment.requireActivity(), binding as FragmentPersonDetailBinding)
    }

    /**
     * Placed at the start of the header by HeaderStartAttacher. The broadcast receiver marks it
     * for rebinding when a voice change arrives, and profileCallback shows the loaded
     * ProfileCenter in it.
     */
    private val headerController by lazy {
        VoiceSignPresenter(HeaderStartAttacher((binding as FragmentPersonDetailBinding).header), fragment)
    }

    /**
     * Placed at the bottom end of the header by ProfileBottomAttacher. The album observer selects
     * its "photo" tab each time album data arrives.
     */
    private val headerBarController by lazy {
        HeaderBarController(ProfileBottomAttacher((binding as FragmentPersonDetailBinding).header), fragment)
    }

    /**
     * Draws into the toolbar container. setupViews shows it and passes it the header scroll
     * offsets.
     */
    private val toolbarController by lazy {
        PersonHeaderPresenter(
            ToolbarAttacher((binding as FragmentPersonDetailBinding).toolbarContainer),
            fragment,
            immersive,
        )
    }

    /**
     * Built around this delegate. loadProfileData gives it profileCallback for each profile
     * request.
     */
    private val pageStateController: ProfileLoader by lazy {
        ProfileLoader(this)
    }

    /**
     * Ignores clazz and scopes the model to the activity, so other users in that activity share
     * the same PersonProfileViewModel. The context must be a FragmentActivity, or the cast fails.
     */
    override fun createViewModel(clazz: Class<out LiveDataViewModel>?, context: Context?): LiveDataViewModel {
        return ViewModelProvider(context as FragmentActivity).get(PersonProfileViewModel::class.java)
    }

    override fun createAdapter(): StatusPagedAdapter<*, *> {
        return ListDiffAdapter<IPersonItem>().apply {
            // Picks the holder from the item's viewType. Any key not listed here falls back to the
            // spacer holder.
            registerTypeSelector(IPersonItem::class.java) { item ->
                when (item.viewType) {
                    PageKey.BaseProfile -> PersonInfoItemViewHolder::class.java
                    PageKey.InRoom -> ProfileInRoomViewHolder::class.java
                    PageKey.Tag -> PersonTagsItemViewHolder::class.java
                    PageKey.GiftWallTitle -> ProfileGiftTitleViewHolder::class.java
                    PageKey.GiftWall -> ProfileGiftViewHolder::class.java
                    else -> ProfileSpaceViewHolder::class.java
                }
            }
            setStatusProvider(object : StatusViewFactory {
                override fun createStatusViewHolder(parent: Context?): StatusViewHolder {
                    // The holder's click listener reruns every load, so tapping the error or empty
                    // view retries the profile, gift wall, relation and album requests.
                    return UserStatusHolder(
                        fragment.requireContext(),
                        View.OnClickListener { loadProfileData() }
                    )
                }

                override fun shouldShowStatus(loadingStatus: ListState?): Boolean {
                    // The status view replaces content only for LOADING, EMPTY and ERROR. Any
                    // other state, null included, shows the list.
                    return loadingStatus == ListState.LOADING || loadingStatus == ListState.EMPTY || loadingStatus == ListState.ERROR
                }
            })
        }
    }

    override fun setupRecyclerView(recyclerView: CommonRecyclerView) {
        // The grid has 12 spans. Gift wall items take 3 each, so four sit per row, and every other
        // row takes the full width. Positions that are not IPersonItem give a null viewType and so
        // also get 12.
        val layoutManager = GridLayoutManager(recyclerView.context, 12).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    when ((adapter.getContentItem(position) as? IPersonItem)?.viewType) {
                        PageKey.GiftWall -> {
                            return 3
                        }
                        else -> {
                            return 12
                        }
                    }
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.background = ColorDrawable(Color.TRANSPARENT)
        // With no item animator, the frequent full resubmissions from buildItems update rows
        // without change animations.
        recyclerView.itemAnimator = null
        recyclerView.isFocusable = false
        recyclerView.isFocusableInTouchMode = false
    }

    private fun setupViews() {
        toolbarController.show(Any())
        (binding as? FragmentPersonDetailBinding)?.apply {
            // header
            ((header.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? HeaderBehavior)?.apply {
                // The header can collapse by half the screen width, for example 540 px on a 1080
                // px wide screen.
                maxOffset = DisplayUtils.getScreenWidth() / 2
                // Only the distance and its maximum reach the toolbar presenter. The rate and lock
                // values are dropped.
                setOffsetListener { scrollDistance, maxScrollDistance, offsetRate, lockX, lockY ->
                    toolbarController.onScrollChanged(scrollDistance, maxScrollDistance)
                }
            }
            // photo
            albumAdapter.registerTypeSelector(AlbumRecord::class.java){AlbumPhotoNormalVH::class.java}
            // The pager and the thumbnail preloading both read albumAdapter, so one submitList on
            // it updates both.
            viewPager.adapter = ThumbnailPreloadAdapter(albumAdapter)
            thumbnailList.apply {
                setHasFixedSize(true)
            }
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // albumCount holds the selected page index, not a count.
                    profileViewModel.albumCount.value = position
                    // photoCount is set when albums are submitted. For example, position 0 with
                    // five photos shows "1/5".
                    pageIndex.text = "${position + 1}/$photoCount"
                }

            })
            // The other half of the sync: any code that writes an index to albumCount moves the
            // pager to that page.
            profileViewModel.albumCount.observe(fragment) {
                viewPager.currentItem = it
            }
            //bg
            val gradientDrawable =
                GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        root.context.getContextColor(R.color.gradient_top),
                        root.context.getContextColor(R.color.gradient_bottom)
                    )
                )
            // The background fades from top to bottom between the two gradient colors.
            gradientView.background = gradientDrawable
        }

        profileViewModel.state.observe(fragment) { state ->
            when (state) {
                // Only Focused shows the followed state. Every other value, including null, shows
                // not followed.
                PersonBottomAdapter.PersonBottomStatus.Focused -> {
                    bottomBar.updateStatus(PersonBottomAdapter.PersonBottomStatus.Focused.value, PersonBottomUI())
                }
                else -> {
                    bottomBar.updateStatus(PersonBottomAdapter.PersonBottomStatus.No_Focused.value, PersonBottomUI())
                }
            }
        }
        // The paged album list is forwarded to the album model, and then the avatar is put before
        // it.
        albumViewModel.pagedListLiveData.observe(fragment) { list ->
            albumViewModel.setAlbums(list)

            val albums = ArrayList<AlbumRecord>()
            // The avatar is added only when a URL is known. For example, an avatar plus four
            // photos gives a photoCount of 5.
            if (!avatarUrl.isNullOrEmpty()) {
                albums.add(AlbumRecord("avatar", avatarUrl))
            }

            albums.addAll(list)
            photoCount = albums.size
            albumAdapter.submitList(albums)
            // Kept so profileCallback can check whether the avatar already leads the list.
            albumRecords = albums

            profileViewModel.albums.value = albums
            headerBarController.selectTab("photo")

        }
        // Failures and null data are ignored. A success rebuilds the whole item list from the view
        // model, not just the gift rows.
        profileViewModel.giftWallLoader.observe(fragment, Observer { result ->
            if (result.isSuccess()) {
                result.data ?: return@Observer

                multiAdapter.submitList(
                    profileViewModel.buildItems()
                )
            }
        })

        // Same handling as the gift wall loader: only a success with data rebuilds the list.
        profileViewModel.wallRepository.observe(fragment, Observer {
            if (it.isSuccess()) {
                it.data ?: return@Observer

                multiAdapter.submitList(
                    profileViewModel.buildItems()
                )
            }
        })
    }

    private fun loadProfileData() {
        // Read once before the calls. The gift wall, relation and album requests use this id even
        // if profileCallback later replaces it with the server's id.
        val userId = profileViewModel.userId
        pageStateController.loadProfile(profileCallback)
        profileViewModel.loadGiftWall(userId)
        profileViewModel.loadRelation(userId)
        albumViewModel.postParam(userId)
    }

    override fun onViewBound(view: View?, dataBinding: ViewDataBinding?) {
        super.onViewBound(view, dataBinding)
        // Falls back to the logged-in user when no "userId" argument is given.
        profileViewModel.userId = fragment.arguments?.getString("userId") ?: LoginManager.getUserId()
        val profile = fragment.arguments?.getSerializable("profile") as? Profile
        // A profile passed in the arguments fills the list and avatarUrl at once, before any
        // network result.
        profile?.let {
            applyProfile(it)
            profileViewModel.profile = it
            multiAdapter.submitList(profileViewModel.buildItems())
        }
        // Runs after the profile is seeded so the first album and list builds already see
        // avatarUrl.
        setupViews()
        // Reload when the profile is updated elsewhere
        voiceReceiver.registerReceiverWithLifecycle(fragment.activity, IntentFilter().apply {
            addAction("ns_rn_event_profile_update")
            addAction("refreshInfo")
        })
        // Starts the loads last, after every observer above is in place.
        loadProfileData()

    }

    /**
     * Used as the denominator of the page label and reset on each album submission.
     */
    private var photoCount = 0
    private val voiceReceiver = object : BroadcastReceiver() {

        // Stops when the fragment is not a BaseFragment or is no longer valid, so no load starts
        // for a dead page.
        override fun onReceive(context: Context?, intent: Intent?) {
            (fragment as? BaseFragment)?.takeIf { !it.isFragmentInvalid() } ?: return

            // Only a broadcast with voice_change set marks the voice header for rebinding. Every
            // broadcast that gets past the fragment check reloads.
            if (intent != null && intent.getBooleanExtra("voice_change", false) && binding != null) {
                headerController.markNeedsBind()
            }
            loadProfileData()
        }
    }

    /**
     * Null leaves avatarUrl untouched. Otherwise the profile's avatar replaces it for later album
     * builds.
     */
    private fun applyProfile(profile: Profile?) {
        profile ?: return
        avatarUrl = profile.avatarImgUrl
    }

    private val profileCallback = object : ResultObserver<String, ProfileCenter>() {

        // Runs after each successful profile load started by loadProfileData.
        override fun onData(param: String, data: ProfileCenter) {

            headerController.show(data)

            val userId = data.userId
            // The server's user id and ProfileCenter replace what the arguments set.
            profileViewModel.userId = userId
            profileViewModel.profileCenter = data

            val albums = ArrayList<AlbumRecord>()
            albums.addAll(albumRecords)
            // The avatar is put first when the album list is empty or starts with a different
            // picture. For example, three album photos become four entries with the avatar first.
            if (albums.size == 0 || albums[0].picId != "avatar") {
                // Prefers the ProfileCenter avatar and falls back to the one from the arguments.
                val imgUrl = profileViewModel.profileCenter?.avatarImgUrl ?: avatarUrl
                val albumItem = AlbumRecord("avatar", imgUrl)
                albums.add(0, albumItem)
                photoCount = albums.size
                albumAdapter.submitList(albums)
                profileViewModel.albums.value = albums
            }

            val userBase = data.userBase
            // relation
            data.userRelation?.let {
                (binding as? FragmentPersonDetailBinding)?.let { detailBinding ->
                    detailBinding.bottom.visibility = if (userId == LoginManager.getUserId()) View.GONE else View.VISIBLE
                    // The follow flag from the relation picks the followed or not-followed bar.
                    bottomBar.updateStatus(if (it.follow) PersonBottomAdapter.PersonBottomStatus.Focused.value else PersonBottomAdapter.PersonBottomStatus.No_Focused.value, PersonBottomUI())
                }
            }
            // info
            applyProfile(userBase)
            multiAdapter.submitList(profileViewModel.buildItems())

            // Scrolling waits for the next pre-draw so it runs after the new list is laid out.
            recyclerView?.let { view ->
                OneShotPreDrawListener.add(view, ScrollToTopRunnable(view, this@PersonDetailDelegate))
            }
        }
    }

    /**
     * Unwraps a ConcatAdapter to reach the inner list adapter. Anything that is not a
     * ListDiffAdapter fails the cast.
     */
    private val multiAdapter: ListDiffAdapter<IPersonItem>
        get() {
            val adapter = adapter
            return (if (adapter is ConcatAdapter) adapter.inner else adapter) as ListDiffAdapter<IPersonItem>
        }
    private val albumAdapter = ListDiffAdapter<AlbumRecord>()
    /**
     * Activity-scoped, like the profile model, so album state is shared within the activity.
     */
    private val albumViewModel by lazy { fragment.requireActivity().let { ViewModelProvider(it).get(PersonAlbumViewModel::class.java) } }
    /**
     * Empty until a profile is applied, and no avatar entry is added while it stays empty.
     */
    private var avatarUrl: String = ""

    private val profileViewModel by lazy {
        viewModel as PersonProfileViewModel
    }

    /**
     * Holds the last album list built by the album observer, avatar included when one was known.
     */
    private var albumRecords: ArrayList<AlbumRecord> = arrayListOf()

    /**
     * The view the toolbar is looked up in and styled against; null before the view is bound.
     */
    val targetView: View?
        get() = (binding as? FragmentPersonDetailBinding)?.toolbarContainer

    class ScrollToTopRunnable(
        private val view: View,
        private val delegate: PersonDetailDelegate
    ) : Runnable {

        /**
         * recyclerView is read when the runnable runs, not when it is created, and nothing happens
         * if it is null by then.
         */
        override fun run() {
            delegate.recyclerView?.scrollToPosition(0)
        }
    }

    class ToolbarAttacher(toolbarContainer: ConstraintLayout) : ConstraintLocator(toolbarContainer) {

        override fun addView(view: View) {
            // A size of 0 by 0 with all four parent constraints means match constraints, so the
            // view fills the toolbar container.
            val params = ConstraintLayout.LayoutParams(
                0,
                0
            )
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            p.addView(view, params)
        }
    }

    class HeaderStartAttacher(header: ConstraintLayout) : ConstraintLocator(header) {
        override fun addView(view: View) {
            // Fixed at 27 dp high with wrapped width.
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dpToPx(27f)
            )
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            // Top and bottom both point at header_anchor, which centers the view vertically on
            // that anchor, 15 dp from the start edge.
            params.bottomToBottom = R.id.header_anchor
            params.topToTop = R.id.header_anchor
            params.marginStart = DisplayUtils.dpToPx(15f)
            p.addView(view, params)
        }
    }

    class ProfileBottomAttacher(header: ConstraintLayout) : ConstraintLocator(header) {
        override fun addView(view: View) {
            // Fixed at 36 dp high with wrapped width.
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dpToPx(36f)
            )
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // Only the bottom points at header_anchor, so the view sits above the anchor's bottom
            // edge, 15 dp from the end of the header.
            params.bottomToBottom = R.id.header_anchor
            params.marginEnd = DisplayUtils.dpToPx(15f)
            p.addView(view, params)
        }
    }
}

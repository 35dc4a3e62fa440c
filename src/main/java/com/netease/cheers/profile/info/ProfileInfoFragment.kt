/*
 * Shows the signed-in user's profile page as one multi-type RecyclerView list, built from
 * view-model data, broadcasts and the cached login profile. Creating the view model lazily also
 * subscribes six handlers to its LiveData, and each handler rebuilds the whole list through
 * submitItems. submitItems stores its input in currentMeta, so later updates from invite code,
 * VIP, picture toggle or long value can rebuild from the last profile meta. A broadcast receiver
 * refreshes the balance service and resubmits the profile row. Visibility changes start or stop
 * the banner loop through adapter payloads.
 */
package com.netease.cheers.profile.info

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import balance.BalanceManager
import app.profile.banner.LoopPayload
import app.adapter2.ItemClickListener
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.appcommon.base.FragmentBase
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.profile.profileindex.meta.MineProfileItemType
import com.netease.cheers.profile.profileindex.meta.MineProfileUiMeta
import com.netease.cheers.profile.profileindex.meta.MineProfileViewType
import com.netease.cheers.profile.profileindex.vh.MineBannerViewHolder
import com.netease.cheers.profile.profileindex.vm.AntiFraudLog
import com.netease.cheers.profile.profileindex.vm.MineProfileViewModel_BroadcastReceiver
import com.netease.cheers.profile.profileindex.vm.ProfileIndexViewModel
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cheers.user.i.balance.IBalanceService
import com.netease.cheers.user.i.meta.InviteCodeInfo
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cheers.user.i.meta.VipInfoVo
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.netease.cloudmusic.core.router.RouterRequest
import databinding.ProfileInfoBinding
import fragment.dispatch.DispatchHub
import app.livedata.observeForeverOnce
import app.livedata.observeResult
import app.login4.LoginManager
import profileindex.MineProfileMenu
import app.paging.ListState
import app.paging.PageResult2
import ui.list.ListDiffAdapter
import remote.JsiModulesHolder
import app.binding3.setLanguageRemote
import app.ServiceLocator
import app.util4.alwaysLifecycle
import app.util4.ToastUtils

class ProfileInfoFragment : FragmentBase() {

    /**
     * Assigned in onCreateViewInner. Reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ProfileInfoBinding

    private lateinit var always: LifecycleOwner

    /**
     * Null until setupAdapter runs. Every later use goes through ?. so calls made before that
     * point do nothing.
     */
    private var adapter: ListDiffAdapter<MineProfileUiMeta>? = null
    private val metaClickListener = ItemClickListener<MineProfileUiMeta> { v, p, item ->
        onItemClick(v, p, item)
    }
    /** 上一次提交的元数据，用于在其他数据更新时重建列表 */
    private var currentMeta: MineProfileUiMeta? = null
    /** 是否尚未收到过资料数据 */
    private var firstLoad = true

    /**
     * Lazy, so the same instance is registered in onActivityCreated and unregistered in
     * onDestroyView.
     */
    private val receiver by lazy { ProfileUpdateReceiver(this) }

    /**
     * The first read of viewModel creates it and registers every observer, with the fragment as
     * owner. That first read can come from loadData, onVisibilityChanged or submitItems, which
     * reads vipLive(). currentMeta is set before that read, so the handlers already have a meta to
     * rebuild from.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(ProfileIndexViewModel::class.java).also { vm ->
            val metaHandler = MetaUpdateHandler(this, vm)
            // Only successful results of the list state reach handleMeta. The String argument is
            // passed through and is not used there.
            vm.listState()
                .resultLive()
                .observeResult(this, onData = metaHandler::handleMeta)
            val inviteHandler = InviteCodeHandler(this, vm)
            vm.inviteCodeLive().observe(this) { info -> inviteHandler.onInviteChanged(info) }
            val vipHandler = VipInfoHandler(this, vm)
            vm.vipLive().observe(this) { info -> vipHandler.onVipChanged(info) }

            val toggleHandler = ShowPicToggleHandler(this, vm)
            vm.showPicToggleLive().observe(this) { result ->
                toggleHandler.onShowPicToggled(result)
            }

            val updateHandler = ShowPicUpdateHandler(this, vm)
            vm.showPicLive().observe(this) { result ->
                updateHandler.onShowPicUpdated(result)
            }

            val valueHandler = LongValueHandler(this, vm)
            vm.longValueLive().observe(this) { result ->
                valueHandler.onValueChanged(result)
            }
        }
    }

    /**
     * Starts the three fetches. Their results come back only through the observers registered when
     * viewModel is created.
     */
    override fun loadData(args: Bundle?) {
        viewModel.fetchProfile()
        viewModel.fetchBanner()
        viewModel.fetchMenu()
    }

    /**
     * Listens for the "laike_profile_modify" action. Any matching broadcast triggers the same
     * balance refresh as the other profile broadcasts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        RegisterReceiverUtils.registerReceiver(receiver, IntentFilter("laike_profile_modify"))
        // The profile broadcasts other screens send (profile update, sign-in, refreshInfo) refresh
        // the same way, while this page lives.
        MineProfileViewModel_BroadcastReceiver(requireActivity(), this, object : AntiFraudLog {
            // Profile broadcasts are forwarded to the same receiver instance. Notification
            // messages are ignored.
            override fun onProfileBroadcast(intent: Intent?) = receiver.onReceive(context, intent)
            override fun onNtfMessage(message: AbsMessage) {}
        })
    }

    /**
     * Undoes the registration made in onActivityCreated, so each view lifecycle registers the
     * receiver once and unregisters it once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RegisterReceiverUtils.unRegisterReceiver(receiver)
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        baseBinding: ViewDataBinding?,
    ): View {
        // The lifecycle owner is the fragment itself, not its view lifecycle.
        binding = ProfileInfoBinding.inflate(inflater, container, false)
            .apply {
                lifecycleOwner = this@ProfileInfoFragment
            }
        // Must run before the RecyclerView setup below, which reads the adapter field. Otherwise
        // the list would get a null adapter.
        setupAdapter()
        always = alwaysLifecycle()

        binding.recyclerView.apply {
            adapter = this@ProfileInfoFragment.adapter
            itemAnimator = null // 禁用默认动画
        }

        JsiModulesHolder(this, always)
        // Shows the cached login profile at once, before any fetch returns. Passing null for the
        // invite info leaves the INVITE row out.
        submitItems(
            MineProfileUiMeta(
                MineProfileViewType.ProfileInfo, ProfileCenter(LoginManager.getProfile()),
            ), null, false
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the window background is white again whenever this page comes
        // back to the front.
        activity?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    override fun onVisibilityChanged(visible: Boolean, frowWhere: Int) {
        super.onVisibilityChanged(visible, frowWhere)
        if (visible) {
            BalanceManager.observeCoinBalance()
            viewModel.onVisible()
        }

        // 控制 Banner 自动轮播：进入时 start，离开时 stop
        activity?.let { hostActivity ->
            val bannerIndex = adapter?.getItems().orEmpty()
                .indexOfFirst { it.mineBannerMeta != null }
            // indexOfFirst returns -1 when no item carries banner meta, and -1 equals
            // RecyclerView.NO_POSITION. In that case no payload is sent, and only the dispatch
            // start or stop runs.
            if (visible) {
                DispatchHub.startDispatch(hostActivity, this)
                if (bannerIndex != RecyclerView.NO_POSITION) {
                    adapter?.notifyItemChanged(bannerIndex, LoopPayload(loop = true))
                }
            } else {
                DispatchHub.stopDispatch(hostActivity, this)
                if (bannerIndex != RecyclerView.NO_POSITION) {
                    adapter?.notifyItemChanged(bannerIndex, LoopPayload(loop = false))
                }
            }
        }
    }

    /**
     * Returns one fixed identifier when the page starts and another when it ends.
     */
    override fun getId(start: Boolean): String {
        return if (start) {
            "35.P5.S000.M000.K0000.29538"
        } else {
            "35.P5.S000.M000.K0000.29548"
        }
    }

    override val newBi: Boolean get() {
        return true
    }

    /**
     * The selector picks a ViewHolder class for each MineProfileUiMeta by its viewType. Clicks on
     * any row go to onItemClick.
     */
    private fun setupAdapter() {
        adapter = ProfileInfoAdapter().apply {
            // 多类型视图：不同 viewType 选择对应的 ViewHolder
            registerTypeSelector(MineProfileUiMeta::class.java, BindingTypeResolver.DEFAULT)
            setClickListener(metaClickListener)
        }
    }

    /**
     * Does nothing when the fragment is detached. Only rows of viewType Item react, and of those
     * only DailyHoroscope and Setting. Other item types fall through silently.
     */
    private fun onItemClick(view: View, position: Int, meta: MineProfileUiMeta) {
        val hostActivity = activity ?: return
        when (meta.viewType) {
            MineProfileViewType.Item -> {
                when (meta.item?.type) {
                    MineProfileItemType.DailyHoroscope -> ToastUtils.showToast("每日运势跳转-待配置")
                    MineProfileItemType.Setting -> {
                        val link = RouterLinks.getUri(listOf("app/setting"))
                        KRouter.route(RouterRequest(hostActivity, link))
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * 将 ViewModel 聚合的数据转换为 RecyclerView 需要的多类型列表。
     */
    fun submitItems(input: MineProfileUiMeta, inviteCodeInfo: InviteCodeInfo?, isShowPic: Boolean) {
        // Stored before the list is built, so a handler triggered later can resubmit this same
        // meta with fresh invite or VIP data.
        currentMeta = input

        // Writes the shown profile back to the login cache, so the next cold start of the page
        // shows this version.
        input.profileInfo?.let { LoginManager.updateProfile(it) }

        // Rows are always in this order: profile, an optional invite row, VIP, recharge, then the
        // menu items. With invite info and, for example, 5 menu items, that gives 9 rows; without
        // invite info it gives 8.
        val items = mutableListOf<MineProfileUiMeta>().apply {
            add(
                MineProfileUiMeta(
                    viewType = MineProfileViewType.ProfileInfo, profileInfo = input.profileInfo
                )
            )
            if (inviteCodeInfo != null) {
                add(
                    MineProfileUiMeta(
                        viewType = MineProfileViewType.INVITE, inviteCodeInfo = inviteCodeInfo
                    )
                )
            }
            // The VIP row always takes the current vipLive value, even when that value is null.
            add(
                MineProfileUiMeta(
                    viewType = MineProfileViewType.VIP,
                    vipInfoVo = viewModel.vipLive().value,
                )
            )
            add(
                MineProfileUiMeta(
                    viewType = MineProfileViewType.RECHARGE,
                )
            )
            //添加其他item
            val menus = MineProfileMenu().buildItems()
            addAll(menus)
        }

        // The whole list is replaced on every call. The diff adapter works out which rows changed.
        adapter?.submitList(items)
    }

    /**
     * 列表适配器：不显示加载状态，并通过 payload 控制 Banner 轮播。
     */
    class ProfileInfoAdapter : ListDiffAdapter<MineProfileUiMeta>() {
        /**
         * Returning false keeps loading or error status rows out of this list.
         */
        override fun statusShouldShow(loadingStatus: ListState?): Boolean = false

        // 部分刷新
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            // Only the first payload is checked. A LoopPayload starts or stops a banner holder.
            // Any other payload, or a holder of another type, causes no rebind at all.
            if (payloads.isNotEmpty()) {
                val payload = payloads[0]
                if (payload is LoopPayload && holder is MineBannerViewHolder) {
                    if (payload.loop) holder.start() else holder.stop()
                }
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    /**
     * 按 viewType 选择对应的 ViewHolder 类型。
     */
    class BindingTypeResolver : (MineProfileUiMeta) -> Class<out TypeBindingViewHolder<MineProfileUiMeta, out ViewDataBinding>> {
        /**
         * INVITE, VIP, RECHARGE and ProfileInfo each get their own holder. Every other viewType,
         * including menu items, uses ProfileItemViewHolder.
         */
        override fun invoke(model: MineProfileUiMeta): Class<out TypeBindingViewHolder<MineProfileUiMeta, out ViewDataBinding>> {
            return when (model.viewType) {
                MineProfileViewType.ProfileInfo -> MineProfileViewHolder::class.java
                MineProfileViewType.RECHARGE -> ProfileRechargeViewHolder::class.java
                MineProfileViewType.INVITE -> ProfileInviteViewHolder::class.java
                MineProfileViewType.VIP -> ProfileVIPViewHolder::class.java
                else -> ProfileItemViewHolder::class.java
            }
        }

        /**
         * One stateless instance shared by every adapter that registers it.
         */
        companion object {
            /** 默认的类型绑定策略，外层 Adapter 会直接引用 */
            val DEFAULT = BindingTypeResolver()
        }
    }

    /**
     * Holds a strong reference to the fragment. That reference is used only when a broadcast
     * arrives.
     */
    class ProfileUpdateReceiver(private val fragment: ProfileInfoFragment) :
        BroadcastReceiver() {
        /**
         * Ignores the intent's contents. Every broadcast leads to one balance refresh, and the
         * result is observed once and then dropped.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // 重新获取接口
            val balanceService = ServiceLocator.getService(IBalanceService::class.java)

            balanceService.refresh()
                .observeForeverOnce { result ->
                    refreshProfile(fragment, result)
                }
        }

        private companion object {

            /**
             * Failed results and results without userBase change nothing. The resubmit passes null
             * invite info, so the invite row is dropped until an invite update arrives.
             */
            fun refreshProfile(fragment: ProfileInfoFragment, result: PageResult2<*, *>) {
                if (result.isSuccess()) {
                    // The result data is cast to ProfileCenter?, so a null data value skips the
                    // resubmit.
                    val center = result.data as ProfileCenter?
                    val profile = center?.userBase
                    if (profile != null) {
                        fragment.submitItems(
                            MineProfileUiMeta(
                                MineProfileViewType.ProfileInfo, ProfileCenter(profile)
                            ), null, false
                        )
                    }
                }
            }
        }
    }

    /**
     * Combines the fetched profile meta with the invite and picture values the view model
     * currently holds.
     */
    class MetaUpdateHandler(private val fragment: ProfileInfoFragment, private val vm: ProfileIndexViewModel) {
        /**
         * Reads invite and showPic from the view model at call time, so the most recent values are
         * used.
         */
        fun handleMeta(s: String, data: MineProfileUiMeta) {
            if (fragment.firstLoad) {
                fragment.firstLoad = false
            }
            val invite = vm.inviteCodeLive().value
            val showPic = vm.showPicLive().value ?: false
            fragment.submitItems(data, invite, showPic)
            // Runs after the list is rebuilt, with the profile that was just submitted.
            data.profileInfo?.setLanguageRemote()

        }
    }

    /**
     * 处理邀请码面板更新的 Handler
     * 当 inviteCodeLive 发生变化时触发数据刷新
     */
    class InviteCodeHandler(private val fragment: ProfileInfoFragment, private val vm: ProfileIndexViewModel) {
        /**
         * Does nothing until some meta has been submitted. The info from the event is used
         * directly, so a null info removes the invite row.
         */
        fun onInviteChanged(info: InviteCodeInfo?) {
            fragment.currentMeta?.let { meta ->
                val showPic = vm.showPicLive().value ?: false
                fragment.submitItems(meta, info, showPic)
            }
        }
    }

    class VipInfoHandler(private val fragment: ProfileInfoFragment, private val vm: ProfileIndexViewModel) {
        /**
         * The vo argument is not passed on. submitItems reads vipLive again itself, which gives
         * the same value.
         */
        fun onVipChanged(vo: VipInfoVo?) {
            fragment.currentMeta?.let { meta ->
                val inviteCodeInfo = vm.inviteCodeLive().value
                val showPic = vm.showPicLive().value ?: false
                fragment.submitItems(meta, inviteCodeInfo, showPic)
            }
        }
    }

    /**
     * 处理 showPicToggleLive 变化的 Handler
     */
    class ShowPicToggleHandler(private val fragment: ProfileInfoFragment, private val vm: ProfileIndexViewModel) {
        /**
         * The toggled value is not used. showPic is read back from showPicLive, and falls back to
         * false when that is null.
         */
        fun onShowPicToggled(b1: Boolean?) {
            fragment.currentMeta?.let { meta ->
                val inviteCodeInfo = vm.inviteCodeLive().value
                val showPic = vm.showPicLive().value ?: false
                fragment.submitItems(meta, inviteCodeInfo, showPic)
            }
        }
    }

    /**
     * 处理 showPicLive 变化的 Handler
     */
    class ShowPicUpdateHandler(private val fragment: ProfileInfoFragment, private val vm: ProfileIndexViewModel) {
        /**
         * This handler falls back to the value it received, so it still works when showPicLive is
         * null.
         */
        fun onShowPicUpdated(b1: Boolean?) {
            fragment.currentMeta?.let { meta ->
                val inviteCodeInfo = vm.inviteCodeLive().value
                // For example, a live value of null with b1 = true gives true. A live value of
                // null with b1 = null gives false on the next line.
                val showPic = vm.showPicLive().value ?: b1
                fragment.submitItems(meta, inviteCodeInfo, showPic ?: false)
            }
        }
    }

    /**
     * 处理 longValueLive 变化的 Handler
     */
    class LongValueHandler(private val fragment: ProfileInfoFragment, private val vm: ProfileIndexViewModel) {
        /**
         * The long value is not used itself. Any change only rebuilds the list from currentMeta
         * with the current invite and picture values.
         */
        fun onValueChanged(l: Long?) {
            fragment.currentMeta?.let { meta ->
                val inviteCodeInfo = vm.inviteCodeLive().value
                val showPic = vm.showPicLive().value ?: false
                fragment.submitItems(meta, inviteCodeInfo, showPic)
            }
        }
    }
}

/*
 * Builds the main settings list and routes each row tap to a page. AppSettingsSource turns
 * CertificateViewModel state into AppSettingUiMeta rows, and ListDiffAdapter shows them. The list
 * is first filled in setupList, then refilled from getItems() whenever viewModel.result emits. The
 * view model can be refreshed in three ways: once from onCreate, by a boolean event from the event
 * center, and by intents passed to onNewIntent through the broadcast receiver. A separate button
 * opens a logout confirmation dialog.
 */
package com.netease.cheers.profile.setting

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.netease.appcommon.base.BaseActivity
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.appservice.rpc.ILoginService
import com.netease.cheers.profile.profileindex.meta.AppSettingUiMeta
import com.netease.cheers.profile.profileindex.vm.CertificateResult
import com.netease.cheers.profile.profileindex.vm.AppSettingsSource
import com.netease.cheers.profile.profileindex.vm.CertificateViewModel
import com.netease.cheers.profile.profileindex.vm.MineAppSettingViewModel_BroadcastReceiver
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.sankuai.waimai.router.core.UriRequest
import databinding.MineAppSettingBinding
import dialog.ActionButton
import dialog.SimpleDialogBuilder
import dialog.StyledButton
import dialog.TextButton
import router.interceptor.EventObserverProvider
import ui.list.ListDiffAdapter
import app.adapter2.ItemClickListener
import app.login4.LoginManager
import res.ColorRes2
import res.StringRes2
import app.ServiceLocator
import ui.toolbar.ToolbarStyle
import app.util4.activityForegroundLifecycle
import webshare.UrlResolver

class MineAppSettingActivity : BaseActivity() {

    companion object {
        /**
         * Logs out and opens the login screen only from the confirm button; the cancel button is
         * given no onClick handler.
         */
        private fun showLogoutDialog(activity: MineAppSettingActivity, v: View) {
            SimpleDialogBuilder(activity)
                .setContent(StyledButton(activity.getString(StringRes2.logout_confirm_message)))
                .addIconButton(
                    ActionButton(
                        activity.getString(StringRes2.logout_confirm),
                        colorRes = ColorRes2.logout_confirm_text,
                        onClick = {
                            LoginManager.logout()
                            ServiceLocator.getService(ILoginService::class.java)
                                .openLoginProactive(activity)
                        }
                    )
                )
                .addButton(
                    TextButton(
                        activity.getString(StringRes2.logout_cancel),
                        colorRes = ColorRes2.logout_cancel_text,
                    )
                )
                .show()
        }

        /**
         * Chooses the destination only from meta.type; the view and position are passed in but not
         * read.
         */
        private fun onSettingItemClick(
            activity: MineAppSettingActivity,
            v: View,
            pos: Int,
            meta: AppSettingUiMeta,
        ) {
            when (meta.type) {
                // Opens the local developer page.
                AppSettingUiMeta.AppSettingType.Debug -> {
                    KRouter.route(RouterRequest(activity, RouterLinks.getUri(listOf("local/dev"))))
                }

                // Web pages are opened through UrlResolver and UriRequest. In-app pages use
                // RouterLinks with RouterRequest.
                AppSettingUiMeta.AppSettingType.Black_List -> {
                    KRouter.route(
                        UriRequest(
                            activity,
                            UrlResolver.resolveUrl("h5_blacklist")
                        )
                    )
                }

                AppSettingUiMeta.AppSettingType.Account_Security -> {
                    KRouter.route(
                        RouterRequest(
                            activity,
                            RouterLinks.getUri(listOf("account/security"))
                        )
                    )
                }

                AppSettingUiMeta.AppSettingType.Identity -> {
                    // An authorized user gets no navigation at all, so the face authentication
                    // page is reached only while the view model reports the user as unauthorized.
                    if (activity.viewModel.isAuthorized()) return
                    KRouter.route(
                        RouterRequest(
                            activity,
                            RouterLinks.getUri(listOf("account/faceAuth"))
                        )
                    )
                }

                AppSettingUiMeta.AppSettingType.About -> {
                    KRouter.route(RouterRequest(activity, RouterLinks.getUri(listOf("setting/about"))))
                }

                AppSettingUiMeta.AppSettingType.Language -> {
                    KRouter.route(
                        RouterRequest(
                            activity,
                            RouterLinks.getUri(listOf("setting/language"))
                        )
                    )
                }

                AppSettingUiMeta.AppSettingType.Report -> {
                    KRouter.route(
                        UriRequest(
                            activity,
                            UrlResolver.resolveUrl("h5_feedback_form")
                        )
                    )
                }

                else -> {}
            }
        }

        /**
         * Only a value of true triggers a refresh; false and null are ignored.
         */
        private fun onRefreshEvent(activity: MineAppSettingActivity, b: Boolean?) {
            if (b == true) {
                activity.viewModel.refresh()
            }
        }
    }

    /**
     * Created when the activity is constructed and handed to the adapter in setupList; it captures
     * this activity for onSettingItemClick.
     */
    private val itemClickListener = ItemClickListener {
            v: View,
            pos: Int,
            meta: AppSettingUiMeta ->
        onSettingItemClick(this, v, pos, meta)
    }
    /**
     * Stays null until setupList runs; the result observer reads it and skips submitting while it
     * is null.
     */
    private var adapter: ListDiffAdapter<AppSettingUiMeta>? = null
    private val viewModel: CertificateViewModel by viewModels<CertificateViewModel>()

    /**
     * Created lazily because it needs the activity and viewModel, and it is first used in
     * setupList.
     */
    private val indexViewModel: AppSettingsSource by lazy {
        AppSettingsSource(this, viewModel)
    }

    override fun createImmersiveConfig(): ToolbarStyle {
        val config = super.createImmersiveConfig()
        config.setTitle(getString(StringRes2.setting_page_tittle))
        config.setToolbarBackground(ColorDrawable(getColor(ColorRes2.setting_background)))
        config.setStatusBarBackground(ColorDrawable(getColor(ColorRes2.setting_background)))
        return config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = MineAppSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Ties the receiver to the activity's foreground lifecycle and forwards its intents to
        // viewModel.onNewIntent.
        MineAppSettingViewModel_BroadcastReceiver(this, activityForegroundLifecycle(), viewModel::onNewIntent)
        // The list is set up with its first items before refresh is called, so rows appear before
        // any certificate result arrives.
        setupList(binding)
        bindSettingsButton(binding)
        viewModel.refresh()
        // The emitted result is ignored; each emission rebuilds the whole row list from
        // indexViewModel and lets the diff adapter apply the changes.
        viewModel.result.observe(this) { _: CertificateResult? ->
            val adapter = adapter
            adapter?.submitList(indexViewModel.getItems())
        }

        // Subscribes to the event center's boolean observer for as long as this activity's
        // lifecycle allows, and passes each value to onRefreshEvent.
        ServiceLocator
            .getService(IEventCenter::class.java)
            .of(EventObserverProvider::class.java)
            .getEventObserver()
            .observeNoSticky(
                this
            ) {
                b:
                Boolean? ->
                onRefreshEvent(this, b)
            }
    }

    private fun bindSettingsButton(binding: MineAppSettingBinding) {
        binding.logoutButton.setOnClickListener { v: View -> showLogoutDialog(this, v) }
    }

    /**
     * Sets up the adapter fully before it is stored in the adapter field, so the result observer
     * only ever sees a complete adapter.
     */
    fun setupList(binding: MineAppSettingBinding) {
        val adapter = ListDiffAdapter<AppSettingUiMeta>()
        // Picks the view holder class for each setting row type
        adapter.registerTypeSelector(
            AppSettingUiMeta::class.java
        ) { it: AppSettingUiMeta ->
            when (it.type) {
                // Line rows and Identity rows get their own view holders; every other type uses
                // the generic item holder.
                AppSettingUiMeta.AppSettingType.Line -> AppSettingLineViewHolder::class.java
                AppSettingUiMeta.AppSettingType.Identity -> AppSettingIdentifyViewHolder::class.java
                else -> AppSettingItemViewHolder::class.java
            }
        }
        adapter.setClickListener(itemClickListener)
        binding.settingsList.setAdapter(adapter)
        // setHasFixedSize tells RecyclerView that changes to the content do not change the list's
        // own size.
        binding.settingsList.setHasFixedSize(true)
        // Having no item animator means that items resubmitted on each refresh swap in without
        // change animations.
        binding.settingsList.setItemAnimator(null)
        adapter.submitList(indexViewModel.getItems())
        this.adapter = adapter
    }
}

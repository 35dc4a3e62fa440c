/*
 * MainActivity is the app's main screen. On create it continues only when the feature switch is on
 * and the user is logged in, and otherwise hands off to LoadingActivity and finishes. On the main
 * path, KRouter.inject fills externalUri, tabIndex and secondTabIndex from the intent before
 * setupTabs reads them to build the pager and tabs. Startup then routes a live room, the external
 * URI, a push and any queued redirects. An app-foreground listener re-runs the once-a-day
 * clipboard invite-code check, and onNewIntent repeats the injection and routing for later
 * intents.
 */
package com.netease.cheers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.account.OnlineLoginCallback
import activity.ActivityHolder
import app.attribution.AfDataUploader
import app.res.GooglePayManager
import com.appsflyer.AppsFlyerLib
import com.netease.appcommon.base.BaseActivity
import com.netease.appcommon.permission.CheersPermission
import com.netease.appcommon.push.ICheersPushService
import com.netease.appservice.language.Language
import com.netease.appservice.monitor.StartupMonitor
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RedirectUrlQueue
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.app.LoadingActivity
import com.netease.cheers.logger.IAdLogger
import com.netease.cheers.main.MainPagerAdapter
import com.netease.cheers.main.MainTabIndexes
import com.netease.cheers.main.MainTabView
import com.netease.cheers.user.i.balance.IBalanceService
import com.netease.cheers.user.i.profile.IUserBizService
import com.netease.cloudmusic.appground.AppGroundListener
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.core.router.RouterRequest
import com.netease.cloudmusic.floatingnotice.IFloatNoticeManager
import com.netease.cloudmusic.live.ilanguage.LanguageChange
import com.netease.cloudmusic.live.iwebcache.IWebAppService
import com.netease.cloudmusic.ui.tab.ColorTabLayout
import com.netease.cloudmusic.ui.tab.ColorTabLayoutMediator
import com.netease.cloudmusic.widget.FastFrameLayout
import com.netease.laike.R
import com.netease.live.im.contact.list.IContactList
import com.sankuai.waimai.router.core.UriRequest
import common.InviteCodeClipboard
import tab.TabPage
import config.ConfigStore
import databinding.ActivityMainBinding
import fragment.dispatch.DispatchHub
import app.permission2.FeatureSwitch
import focus.runWhenFocused
import kotlin.jvm.JvmField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.observeResult
import app.login4.LoginManager
import app.monitor.chain.StageType
import org.json.JSONObject
import overseas.payment.billing.PaymentService
import listener.PermissionCallback
import app.prefs3.AppSettingsPrefs
import app.prefs3.LaikePrefs
import misaro.MisaRoManager
import app.ServiceFacade
import app.ServiceLocator
import app.statistic.StatisticHelper
import app.media.TimeUtils
import app.ralrolor.InviteCodeTipPlugin
import ui.toolbar.ToolbarStyle
import app.tracking.AppForegroundTracker
import app.tracking.RefreshDelayController
import ui.binding.ViewGroupHost
import app.util4.activityForegroundLifecycle
import app.util4.dpToPxInt
import profile.language.vm.LanguageViewModel
import profile.language.vm.SettingsViewModel
import app.viewtree.bindActivityTreeOwners
import webcache3.ResourceLoader

class MainActivity : BaseActivity() {
    /**
     * Set by the autowired injector from the "EXTERNAL_URI_REQUEST" extra and routed once in
     * onCreate with request code 3.
     */
    @JvmField
    var externalUri: Uri? = null

    /**
     * Page shown first; starts at the heart tab, is overwritten by KRouter.inject, and becomes -1
     * in onNewIntent when the intent has no "TAB_INDEX" extra.
     */
    @JvmField
    var tabIndex: Int = MainTabIndexes.indexes.heartIndex

    /**
     * Sub-tab handed to MainPagerAdapter at setup and to TabPage.selectSubTab when a later intent
     * switches tabs.
     */
    @JvmField
    var secondTabIndex: Int = 0

    /**
     * Becomes true only at the end of setupTabs; isLanguageEnabled reports it, so it stays false
     * on the LoadingActivity path and on an early finish.
     */
    private var tabsLoaded = false
    /**
     * Kept so onDestroy can unregister the same instance; stays null when onCreate redirects to
     * LoadingActivity.
     */
    private var groundListener: AppGroundListener? = null
    private var pagerAdapter: MainPagerAdapter? = null
    private var binding: ActivityMainBinding? = null
    private val routeHandler = AppForegroundTracker(this)

    /**
     * Lazy, but onDestroy calls pauseRefresh on it, so it is created there even if no refresh was
     * ever scheduled.
     */
    private val presenter: RefreshDelayController by lazy { RefreshDelayController(this) }

    private val homeViewModel: SettingsViewModel by lazy {
        ViewModelProvider(this).get(SettingsViewModel::class.java)
    }

    private val feedViewModel: LanguageViewModel by lazy {
        ViewModelProvider(this).get(LanguageViewModel::class.java)
    }

    /**
     * Adds floating views to the root container with margins of 15 dp start, 10 dp end and 64 dp
     * top; the view must already carry FrameLayout.LayoutParams, or the cast throws.
     */
    class FloatingViewAttacher(layout: FastFrameLayout) : ViewGroupHost<FastFrameLayout>(layout) {
        override fun addView(view: View) {
            val layout = parent
            val params =
                view.layoutParams as FrameLayout.LayoutParams
            params.marginStart = dpToPxInt(15)
            params.marginEnd = dpToPxInt(10)
            params.topMargin = dpToPxInt(64)
            layout.addView(view, params)
        }
    }

    private fun checkInviteCode() {
        // The check runs only when the stored date string differs from today's and no code is
        // bound; this method writes neither preference key.
        val todayStr = TimeUtils.getDateString(System.currentTimeMillis())
        val todayInviteCheckDone = LaikePrefs.get("invite_code_date_string", "") == todayStr
        val inviteCodeBinded = LaikePrefs.get("invite_code_binded", false)

        if (!todayInviteCheckDone && !inviteCodeBinded) {
            with(InviteCodeClipboard) {
                val fromClipboard = readText(this@MainActivity)
                // The !! relies on isInviteCode returning false for a null clipboard text.
                if (isInviteCode(fromClipboard)) {
                    // Strips the fixed prefix so only the code itself is passed on.
                    val code = fromClipboard!!.replace("Laike邀请码：", "")
                    ServiceLocator.getService(IUserBizService::class.java)
                        .processShouldShowInviteCodeDialog(this@MainActivity, code)
                }
            }
        }
    }

    private fun loadAppsFlyerData() {
        // Reads preferences and builds the JSON off the main thread, then switches to Main because
        // LiveData observers must be added on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            // A missing or empty stored value skips the upload entirely.
            val data = LaikePrefs.getPreferences("").getString("af_data", null)?.takeIf { it.isNotEmpty() }
            if (data != null) {
                val json = JSONObject(data)
                val uploader = AfDataUploader()
                // If the AppsFlyer UID lookup throws, the upload still goes ahead without the
                // "appsflyer_id" field.
                runCatching {
                    json.put(
                        "appsflyer_id",
                        AppsFlyerLib.getInstance().getAppsFlyerUID(application)
                    )
                }
                withContext(Dispatchers.Main) {
                    // The empty observer ties the upload to this activity's lifecycle; its result
                    // is ignored.
                    uploader.uploadData(json).observe(this@MainActivity) { }
                }
            }
        }
    }

    override fun isMainPage(): Boolean {
        return true
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // Hands this activity to KRouter as soon as a base context exists, before onCreate runs.
        KRouter.attachMainContext(this)
    }

    override fun createImmersiveConfig(): ToolbarStyle {
        return super.createImmersiveConfig().apply {
            setShowToolbar(false)
            setBackground(
                ColorDrawable(getColor(R.color.color_f6f6f6))
            )
            setStatusBarBackground(ColorDrawable(0xFFFFFFFF.toInt()))
        }
    }

    private fun onLanguageChanged(change: LanguageChange?) {
        // A null change, or one whose changed flag is not true, leaves the activity as is.
        if (change?.changed == true) {
            recreate()
        }
    }

    override fun isLanguageEnabled(): Boolean = tabsLoaded

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * START PAGE MONITOR
         */
        StartupMonitor.apply {
            // The startup stage opens before super.onCreate; endModule is reached only on the
            // logged-in path.
            markChainDataType("Laike")
            addStage(StageType.MAIN_PAGE)
            addModule("MainActivity_onCreate")
        }
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        // runCatching swallows any failure to get or call the ad logger.
        kotlin.runCatching {
            KRouter.getService(IAdLogger::class.java).firstDoing(32768)
        }
        // Both conditions are required; otherwise control falls through to the LoadingActivity
        // redirect at the end of the method.
        if (FeatureSwitch.isOn() && LoginManager.isLoggedIn()) {
            val listener = object : AppGroundListener {
                override fun onAppForeground(toActivity: Activity?) {
                    // Each return to the foreground re-runs the invite check, deferred through
                    // runWhenFocused.
                    runWhenFocused(this@MainActivity) {
                        checkInviteCode()
                    }
                }

                override fun onAppBackground(fromActivity: Activity?) {

                }
            }
            groundListener = listener
            ServiceFacade.getService(IAppGroundManager::class.java).addAppGroundListener(listener)
            // Also runs once at creation, not only on later foreground events.
            checkInviteCode()
            // a launcher start on top of an existing task only brings that task to front
            if (intent != null &&
                !isTaskRoot &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN == intent.action
            ) {
                // The listener is already registered at this point, so onDestroy still removes it
                // even though no content view was set.
                finish()
                return
            }
            Language.attachContext(this, false)
            Language.observer.observeNoSticky(activityForegroundLifecycle(), ::onLanguageChanged)
            bindActivityTreeOwners()
            val binding = ActivityMainBinding.inflate(LayoutInflater.from(this))
            setContentView(binding.root)
            this.binding = binding
            val rootContainer = binding.rootContainer
            // The true argument also reports fragments nested inside other fragments.
            supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentLifecycleCallback(rootContainer), true)

            // Must run before setupTabs, which reads the injected tabIndex and secondTabIndex.
            KRouter.inject(this)
            val bannerResult = ServiceLocator.getService(IBalanceService::class.java).refresh()
            // Success sets the AppsFlyer user id from result.data.userId, or an empty string when
            // that is null; an error also sets an empty string.
            bannerResult.observeResult(
                this,
                true,
                false,
                { result -> routeHandler.setAppsFlyerUserId(intent, result?.data?.userId ?: "") },
                { routeHandler.setAppsFlyerUserId(intent, "") },
                onLoading = { }
            )
            ServiceLocator.getService(ResourceLoader::class.java).preload()
            // 0 is the default when the extra is absent and means no room is opened.
            val liveRoomNo = intent.getLongExtra("liveRoomNo", 0L)
            setupTabs(binding)
            setupNoop()
            consumeOrders2()
            attachRootContainer(binding)
            routeHandler.trackLaunch(this)
            if (liveRoomNo != 0L) {
                // For liveRoomNo 123 this routes the "live/room" link with the query
                // "liveRoomNo=123".
                KRouter.route(
                    UriRequest(
                        this,
                        RouterLinks
                            .getUri(arrayListOf("live/room"))
                            .buildUpon()
                            .appendQueryParameter("liveRoomNo", liveRoomNo.toString())
                            .build()
                    )
                )
            }
            externalUri?.also {
                KRouter.route(RouterRequest(this, it).setRequestCode(3).extractUriQueryParameters())
            }
            StatisticHelper.forceUpload()
            MisaRoManager.reset()
            // Push routing comes before draining the queued redirects, both here and in
            // onNewIntent.
            routePush(intent)
            routePendingRequests(intent)
            requestLocationPermission()
            /**
             * END PAGE MONITOR
             */
            StartupMonitor.endModule("MainActivity_onCreate")
            ActivityHolder(this).setup()
            ServiceFacade.getService(IFloatNoticeManager::class.java)?.init()
            KRouter.getService(OnlineLoginCallback::class.java).observeOnlineStatus()
            loadAppsFlyerData()
            ServiceFacade.getService(IWebAppService::class.java).start()
            return
        }
        // Reached when the feature switch is off or the user is not logged in.
        val intent = Intent(this, LoadingActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only present when onCreate took the logged-in path.
        groundListener?.let { ServiceFacade.getService(IAppGroundManager::class.java).removeAppGroundListener(it) }
        presenter.pauseRefresh()
        ServiceFacade.getService(IFloatNoticeManager::class.java)?.destroy()
    }

    private fun routePush(intent: Intent?) {
        ServiceFacade.getService(ICheersPushService::class.java)?.routerPush(intent)
    }

    private fun routePendingRequests(intent: Intent?) {
        if (intent == null) {
            return
        }
        // pool returns the next queued redirect and null once the queue is empty, which ends the
        // loop; a null url is routed as an empty string.
        var redirect = RedirectUrlQueue.pool()
        while (redirect != null) {
            KRouter.route(
                RouterRequest(this, redirect.url ?: "").apply {
                    extractUriQueryParameters()
                    setRequestCode(3)
                }
            )
            redirect = RedirectUrlQueue.pool()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with startDispatch in onResume, so dispatch runs only while the activity is
        // resumed.
        with(DispatchHub) { stopDispatch(this@MainActivity) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        KRouter.inject(this)
        tabIndex = intent?.getIntExtra("TAB_INDEX", -1) ?: -1
        secondTabIndex = intent?.getIntExtra("SECOND_TAB_INDEX", -1) ?: -1
        // A missing extra (-1) or the tab already shown skips both the page switch and the sub-tab
        // forwarding; for example, TAB_INDEX 2 while page 0 is shown jumps to page 2 without
        // animation.
        if (tabIndex >= 0 && binding?.viewPager?.currentItem != tabIndex) {
            binding?.viewPager?.setCurrentItem(tabIndex, false)
            // Posted so that it runs on a later main-loop pass, after setCurrentItem has been
            // handled.
            binding?.viewPager?.post {
                forwardIntentToFragment(intent)
            }
        }
        routePush(intent)
        routePendingRequests(intent)
    }

    private fun forwardIntentToFragment(intent: Intent?) {
        // Does nothing when the adapter has no fragment at tabIndex or that fragment is not a
        // TabPage.
        val fragment = pagerAdapter?.getFragment(tabIndex) as? TabPage
        fragment?.selectSubTab(secondTabIndex, intent)
    }

    override fun onResume() {
        super.onResume()
        // The language is applied to both the application context and this activity on each
        // resume.
        Language.attachContext(applicationContext, false)
        Language.attachContext(this, false)
        with(intent) {
            // A true flag is reset to false on the current intent, so later resumes read it as
            // false.
            if (getBooleanExtra("needBindTaskWhenResume", false)) {
                intent.putExtra("needBindTaskWhenResume", false)
            }
        }
        with(DispatchHub) { startDispatch(this@MainActivity) }
    }

    private fun attachRootContainer(binding: ActivityMainBinding) {
        // The plugin receives the attacher, so its views go into the root container with the
        // attacher's margins.
        InviteCodeTipPlugin(this, FloatingViewAttacher(binding.rootContainer))
    }


    private fun requestLocationPermission() {
        // With permission already granted, location loading starts at once and no prompt is shown.
        if (CheersPermission.checkPermission(this, "LOCATIONS")) {
            loadLocationData()
        } else {
            val lastRequestLocationPermissionTime =
                AppSettingsPrefs.getFrom("locationRequestTime", 0L, "com.netease.bae.appsettings")
            // The default cooldown is 24*60*60*1000 = 86,400,000 ms. A request 10 hours ago
            // (36,000,000 ms) is under it, so the method returns with no prompt and no location
            // load.
            val coolingPeriod = ConfigStore.get("global#xinyanLocationRequestTime", 24 * 60 * 60 * 1000L)
            if (System.currentTimeMillis() - lastRequestLocationPermissionTime < coolingPeriod) {
                return
            }
            // The timestamp is saved before prompting, so the cooldown starts whatever the user
            // answers.
            AppSettingsPrefs.createEditor(
                "locationRequestTime",
                System.currentTimeMillis(),
                "com.netease.bae.appsettings"
            ).apply()
            CheersPermission.launch(
                this, "LOCATIONS",
                object : PermissionCallback {
                    override fun onSuccess() {
                        loadLocationData()
                    }

                    // A denial still triggers the same refresh as a grant.
                    override fun onFailure() {
                        loadLocationData()
                    }
                })
        }
    }

    private fun loadLocationData() {
        presenter.scheduleRefresh()
    }

    private fun consumeOrders2() {
        ServiceLocator.getService(PaymentService::class.java)
            .consumeOrders(this, GooglePayManager.purchaseCallback)
    }

    private fun setupNoop() {
    }

    private fun setupTabs(binding: ActivityMainBinding) {
        // The adapter takes secondTabIndex as it stands at this moment.
        pagerAdapter = MainPagerAdapter(
            supportFragmentManager,
            lifecycle,
            secondTabIndex
        )
        binding.viewPager.adapter = pagerAdapter
        // Swiping is off, so pages change only through the tabs or setCurrentItem.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        ColorTabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, index ->
            bindTabView(tab, index)
        }.apply {
            // Tab taps jump between pages without a scroll animation.
            setSmoothScroll(false)
            attach()
        }
        binding.tabLayout.setIndicatorVerticalOffset(0)
        // Shows the injected or default tab as the first page.
        binding.viewPager.currentItem = tabIndex
        binding.viewPager.registerOnPageChangeCallback(FirstPageChangeCallback())
        binding.tabLayout.addOnTabSelectedListener(this::onTabSelected)
        homeViewModel.reset()
        feedViewModel.onLanguageChanged()
        tabsLoaded = true
    }

    private class FirstPageChangeCallback : ViewPager2.OnPageChangeCallback() {
        private var pageScrolled: Boolean = false
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            pageScrolled = true
        }
    }

    private class FragmentLifecycleCallback(
        private val rootContainer: FastFrameLayout
    ) : FragmentManager.FragmentLifecycleCallbacks()

    private fun onTabSelected(tab: ColorTabLayout.Tab) {
        /**
         * Only the message and profile tabs map to a source code; any other tab yields an empty
         * string, which is not applied.
         */
        val source = when (tab.position) {
            MainTabIndexes.indexes.messageIndex -> "msg_tab"
            MainTabIndexes.indexes.profileIndex -> "my_tab"
            else -> ""
        }
        if (source.isNotEmpty()) {
            homeViewModel.applySourceCode(source)
        }
    }

    private fun bindTabView(tab: ColorTabLayout.Tab, index: Int) {
        val tabView = MainTabView(this)
        tabView.setTab(index)
        // Any index other than heart or message gets the profile id.
        tabView.id = when {
            index == MainTabIndexes.indexes.heartIndex -> R.id.mainTabHeart
            index == MainTabIndexes.indexes.messageIndex -> R.id.mainTabMessage
            else -> R.id.mainTabProfile
        }
        if (index == MainTabIndexes.indexes.messageIndex) {
            val contactList = ServiceLocator.getService(IContactList::class.java)
            // Only the message tab shows the contact list's unread count, updated for as long as
            // this activity's lifecycle allows.
            contactList.unreadCount.observe(this) { tabView.setCount(it) }
        }
        tab.setCustomView(tabView)
    }
}

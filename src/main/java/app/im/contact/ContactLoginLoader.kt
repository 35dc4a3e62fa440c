/*
 * Starts the first contact load from IM SDK global events and the business account login, and
 * loads only once each prerequisite is met. nimListener events and onAccountLogin update private
 * flags and then call checkCanLoad. checkCanLoad calls prepareContacts once per login cycle, then
 * calls loadContacts when business login, SDK init and a NIM login are all present. A
 * sync-complete event starts a separate sync load, and a runnable posted 20 seconds after NIM
 * login forces a load if sync completion has not arrived first. stopLoading resets the per-login
 * flags so the sequence can run again after a logout.
 */
package app.im.contact

import com.netease.cloudmusic.im.GlobalCallback
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.SessionLog
import com.netease.live.im.contact.list.draft.IDraftLoader
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus
import com.netease.play.nim.aidl.NimTransObj
import app.ServiceFacade

/**
 * 带有时机标记等等 20s强制拉取等等的必要条件, 轻易别动
 */
class ContactLoginLoader(
    host: IContactList<*, *, *>,
    service: ISessionService,
    callback: ContactLoadCallback
) : ContactLoaderBase(host, service, callback) {

    /**
     * stopLoading does not reset this, so the SDK init signal is needed only once per loader.
     */
    private var initSdkCompleted = false
    /**
     * Guards prepareContacts so it runs once, until stopLoading clears the flag.
     */
    private var loadTriggered = false
    private var firstLoaded = false
    /**
     * True after a load started while the db was still closed; it lets exactly one more load
     * through once the db opens.
     */
    private var waitingDb = false
    private var bizLogged = false
    private var nimLogged = false
    private var dbOpened = false

    /**
     * Posted 20 seconds after a NIM login, and removed when sync completes or loading stops.
     */
    private val refreshRunnable = Runnable { queryNimLoginRefresh(callback) }

    private val nimListener = object : GlobalCallback {
        override fun onReceive(obj: NimTransObj?) {
            if (obj == null) return
            when (obj.requestId) {
                0 -> {
                    // 0 表示登录事件
                    whenLoginOut(obj)
                }

                19 -> {
                    // 19 表示初始化sdk是否完成, true表示完成
                    if (initSdkCompleted) return
                    // Only a true value sets the flag; a false one leaves it unset, so a later 19
                    // event is checked again.
                    if (obj.hasTrueValue()) initSdkCompleted = true

                    // The db must be open too; if the db opens after init, event 20 runs the check
                    // instead.
                    if (initSdkCompleted && dbOpened) {
                        checkCanLoad("init complete")
                    }
                }

                20 -> {
                    // 20 这里表示本地数据库是否打开了
                    if (dbOpened) return
                    if (obj.hasTrueValue()) dbOpened = true

                    if (dbOpened) {
                        checkCanLoad("db open")
                    }
                }


                14 -> {
                    // 14 服务端的是否同步完成的通知
                    if (obj.position == LoginSyncStatus.SYNC_COMPLETED.ordinal) {
                        // Sync has arrived, so the 20 second fallback load is no longer needed.
                        mainHandler.removeCallbacks(refreshRunnable)
                        SessionLog.logger.log(
                            "checkCanLoad [sync complete] ${obj.isSyncEnabled}"
                        )
                        syncCompleted = true
                        // Loads at most once while loadAllowed stays false, and stopLoading sets
                        // it back to true; bizReady, when set, bypasses that guard. checkCanLoad
                        // never reads loadAllowed.
                        if (loadAllowed || bizReady) {
                            loadAllowed = false
                            callback.loadContacts(false, true)
                        }
                    }
                }

                7 -> {
                    // 7 表示logout
                    // logout
                    stopLoading()
                    SessionLog.logger.log("nim logout")
                }

                else -> {}
            }
        }
    }

    init {
        service.addGlobalCallback(nimListener)
    }

    /**
     * 检查业务登录、sdk 初始化、db、nim 登录等前置条件, 满足后触发加载联系人
     */
    private fun checkCanLoad(type: String) {
        SessionLog.logger.log("checkCanLoad [$type], initSdkCompleted=$initSdkCompleted, bizLogged=$bizLogged, firstLoaded=$firstLoaded, " +
            "dbOpened=$dbOpened, waitingDb=$waitingDb, nimLogged=$nimLogged, ")
        // prepareContacts runs ahead of the other gates, so it fires as soon as business login is
        // seen, even when the SDK, the db or NIM are not ready.
        if (bizLogged && !loadTriggered) {
            // 这里只触发一次
            loadTriggered = true
            callback.prepareContacts()
        }

        // 没有业务登陆, 后续流程是不给走的
        if (!bizLogged) return

        // sdk 没有初始化完成, 后续是不给走的
        if (!initSdkCompleted) return

        // 已经加载过且不在等待db, 不再重复加载
        if (firstLoaded && !waitingDb) return

        // nim 没有登录且没有有效的登录信息, 不加载
        if (!nimLogged && !isLoggedIn()) return

        // 保存上次的waitingDb值
        val oldWaitingDb = waitingDb
        // db 还没打开时, 标记为等待 db
        waitingDb = !dbOpened

        // Example: a first pass with the db closed gives oldWaitingDb false, waitingDb true and
        // loadContacts(false, false). When event 20 opens the db, the waitingDb gate lets one more
        // pass through with loadContacts(true, false). waitingDb is then false, which blocks every
        // later pass.
        firstLoaded = true
        SessionLog.logger.log("checkCanLoad >>> do load: ${!oldWaitingDb}")
        callback.loadContacts(oldWaitingDb, false)
    }

    /**
     * Runs 20 seconds after NIM login without a sync completion; it marks the login state and
     * forces a load, bypassing the checkCanLoad gates.
     */
    private fun queryNimLoginRefresh(callback: ContactLoadCallback) {
        SessionLog.logger.log("queryNimLogin by refresh runnable")
        callback.setLoginState(true)
        callback.loadContacts(true, false)
    }

    /**
     * A null or empty userId is ignored, and flags and the draft loader are left untouched.
     */
    override fun onAccountLogin(login: Boolean, userId: String?) {
        SessionLog.logger.log("checkCanLoad [account login] $login, uid $userId")
        if (userId.isNullOrEmpty()) {
            return
        }
        callback.setLoginState(login)
        if (login) {
            ServiceFacade.getService(IDraftLoader::class.java)?.start()
        } else {
            ServiceFacade.getService(IDraftLoader::class.java)?.close()
            stopLoading()
        }
        // Set after stopLoading, so on logout checkCanLoad returns at its business-login gate.
        bizLogged = login
        checkCanLoad("biz login")
    }

    /**
     * initSdkCompleted, bizLogged and syncCompleted keep their values here.
     */
    override fun stopLoading() {
        super.stopLoading()
        mainHandler.removeCallbacks(refreshRunnable)
        loadTriggered = false
        loadAllowed = true
        firstLoaded = false
        nimLogged = false
        dbOpened = false
        waitingDb = false
    }

    /**
     * The fallback is scheduled only if checkCanLoad did not set firstLoaded just before. Removing
     * the runnable before posting keeps a single one pending.
     */
    private fun whenLoginOut(it: NimTransObj) {
        // 0表示nim登陆状态变化了
        nimLogged = it.isSyncEnabled
        if (nimLogged) checkCanLoad("nim login")
        if (it.isSyncEnabled && !firstLoaded) {
            // 用于移除多余的callback
            mainHandler.removeCallbacks(refreshRunnable)
            // 用于刷新挂靠首次加载联系人的逻辑, 
            mainHandler.postDelayed(refreshRunnable, 20000L)
        }
    }
}

/*
 * Contact loader without prerequisite gating that loads only on two IM SDK events. A NIM login
 * (event 0 with sync enabled) schedules a 20 second fallback load. A sync-complete event (14)
 * cancels that fallback and runs a sync load. Because both paths clear loadAllowed, a sync
 * completion after the fallback loads again only if bizReady is set. stopLoading sets loadAllowed
 * back to true after logout.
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

class ContactSimpleLoader(
    host: IContactList<*, *, *>,
    service: ISessionService,
    callback: ContactLoadCallback
) : ContactLoaderBase(host, service, callback) {

    private val refreshRunnable = Runnable { refreshNimLogin(callback) }

    private val nimListener = object : GlobalCallback {
        override fun onReceive(obj: NimTransObj?) {
            if (obj == null) return
            when (obj.requestId) {
                0 -> {
                    // 0表示nim登陆状态变化了
                    whenLoginOut(obj)
                }

                14 -> {
                    // 14 服务端的是否同步完成的通知
                    if (obj.position == LoginSyncStatus.SYNC_COMPLETED.ordinal) {
                        mainHandler.removeCallbacks(refreshRunnable)
                        syncCompleted = true
                        SessionLog.logger.log("sync complete ${obj.isSyncEnabled}")
                        // Example: with loadAllowed true, the first sync completion loads and
                        // clears it, so a repeated 14 event does nothing until stopLoading.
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
     * Clearing loadAllowed stops a later sync completion from loading a second time.
     */
    private fun refreshNimLogin(callback: ContactLoadCallback) {
        SessionLog.logger.log("queryNimLogin by refresh runnable")
        loadAllowed = false
        callback.loadContacts(true,false)
    }

    /**
     * This only updates login state and the draft loader; no load starts here.
     */
    override fun onAccountLogin(login: Boolean, userId: String?) {
        SessionLog.logger.log("account login $login, uid $userId")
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
    }

    override fun stopLoading() {
        super.stopLoading()
        mainHandler.removeCallbacks(refreshRunnable)
        loadAllowed = true
    }

    /**
     * A NIM login with sync disabled schedules nothing and leaves any pending runnable in place.
     */
    private fun whenLoginOut(it: NimTransObj) {
        if (it.isSyncEnabled) {
            // 用于移除多余的callback
            mainHandler.removeCallbacks(refreshRunnable)
            // 用于刷新挂靠首次加载联系人的逻辑,
            mainHandler.postDelayed(refreshRunnable, 20000L)
        }
    }
}

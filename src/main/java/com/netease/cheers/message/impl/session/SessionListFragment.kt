/*
 * A fragment hosting the session list. It reads a page source from its arguments, attaches a
 * SessionListPage helper and publishes the source to a SessionViewModel's refreshState. While
 * resumed, it marks the "main" SessionViewModel visible and asks the session manager to refresh
 * extended session info. loadData asks that view model to load with an empty string.
 */
package com.netease.cheers.message.impl.session

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.ServiceLocator
import app.cheers.session.SessionViewModel
import app.log2.DebugLog
import app.util4.observeLifecycle
import com.netease.appcommon.base.FragmentBase
import com.netease.cheers.message.impl.session2.ISessionManager

class SessionListFragment : FragmentBase() {

    companion object

    private val sessionManager by lazy {
        ServiceLocator.getService(ISessionManager::class.java)
    }

    /**
     * Stays 1 when the arguments bundle or the "page_source" key is missing.
     */
    private var pageSource = 1

    override val newBi: Boolean get() {
        return true
    }

    override val notDispatchDialog: Boolean get() {
        return true
    }

    override fun needReload(bundle: Bundle?, from: Int): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        firstLoad = true
        super.onActivityResult(requestCode, resultCode, data)
        DebugLog.logDebug("SessionListFragment","onActivityResult $requestCode $resultCode $data")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before addHelper and the refreshState write, or both would use the default
        // 1 instead of the caller's source.
        pageSource = arguments?.getInt("page_source", 1) ?: 1

        addHelper(SessionListPage(pageSource, this))
        ViewModelProvider(this).get(SessionViewModel::class.java).refreshState.value =
            pageSource

        // 页面可见时标记并刷新会话扩展信息，不可见时取消标记
        observeLifecycle(onResume = {
            (getViewModel("main") as SessionViewModel).setVisible(true)
            sessionManager.onRefreshExtend()
        }, onPause = {
            (getViewModel("main") as SessionViewModel).setVisible(false)
        })
    }

    override fun loadData(bundle: Bundle?) {
        (getViewModel("main") as SessionViewModel).load("")
    }

}

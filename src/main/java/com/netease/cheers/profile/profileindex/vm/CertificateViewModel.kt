/*
 * Holds the real-person certification result. refresh and onNewIntent start a request on a lazily
 * created CertificatePageSource, whose data is copied into resultData and exposed through the
 * deduplicated result; isAuthorized reads its latest value.
 */
package com.netease.cheers.profile.profileindex.vm

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.livedata.observeForeverResult
import app.viewmodel4.AppViewModel

/**
 * 实人认证
 */
class CertificateViewModel : AppViewModel() {
    private val resultData: MutableLiveData<CertificateResult> =
        MutableLiveData()
    val result: LiveData<CertificateResult> =
        resultData.distinctUntilChanged()
    private val pageSource by lazy {
        CertificatePageSource(viewModelScope).apply {
            mediatorLive.observeForeverResult { _, data ->
                resultData.value = data
            }
        }
    }

    /**
     * distinctUntilChanged only tracks its source while observed, so this empty observer keeps
     * result.value filled; without it isAuthorized would stay false.
     */
    init {
        // 保持结果数据处于活跃状态
        result.observeForever { }
    }

    fun isAuthorized(): Boolean {
        val result = result.value
        return result != null && result.auth
    }

    /**
     * 路由到当前页面，收到Intent消息
     *
     * @param intent
     */
    fun onNewIntent(intent: Intent?) {
        refresh()
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        pageSource.getCertificatePagedList()
    }
}

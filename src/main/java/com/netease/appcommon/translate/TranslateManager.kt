/*
 * Translation service built on two lazily created repositories, one for plain text requests and
 * one for chat messages. Each repository starts a forever observation of its mediatorLive the
 * first time an observe or translate call touches it, so callers observe the same LiveData the
 * manager watches. For messages, each successful result with non-empty translated text is written
 * onto the message's local extension. The message is then handed to the P2P session operator on
 * the IO dispatcher.
 */
package com.netease.appcommon.translate

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.netease.cloudmusic.INoProguard
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.message.BaseSessionNimMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.livedata.observeForeverResult
import app.paging.PageResult2
import app.ServiceLocator
import app.translate.TranslateMsgRepository
import app.translate.TranslateService
import app.translate.TranslateTextRepository

class TranslateManager(scope: CoroutineScope) : TranslateService, INoProguard {

    private val translateDs by lazy {
        TranslateTextRepository(scope).also { it.mediatorLive.observeForeverResult() }
    }

    private val translateMsgDs by lazy {
        TranslateMsgRepository(scope).also {
            it.mediatorLive.observeForeverResult(
                onSuccess = {
                    val msg = it?.param
                    val result = it?.data
                    // Store the translated text on the message and persist it
                    if (msg != null && result != null && !TextUtils.isEmpty(result.translatedText)) {
                        val sessionId = msg.raw.sessionId
                        // Replaces the message's whole local extension with a new map that holds
                        // only translatedText.
                        val localExtension = LinkedHashMap<String, Any?>()
                        localExtension["translatedText"] = result.translatedText
                        msg.raw.localExtension = localExtension
                        // sessionId and raw are read before the launch, so the IO coroutine works
                        // with these captured values.
                        val raw = msg.raw
                        scope.launch(Dispatchers.IO) {
                            ServiceLocator.getService(ISessionService::class.java).getP2p(sessionId).operator.prepareMessage(raw)
                        }
                    }
                }
            )
        }
    }

    fun observeTranslate(): LiveData<PageResult2<TranslateRequest, TranslateResult>> =
        translateDs.mediatorLive

    override fun observeTranslateMsg(): LiveData<PageResult2<BaseSessionNimMsg, TranslateResult>> =
        translateMsgDs.mediatorLive

    fun translate(request: TranslateRequest): LiveData<PageResult2<TranslateRequest, TranslateResult>> =
        translateDs.translate(request)

    override fun translate(msg: BaseSessionNimMsg): LiveData<PageResult2<BaseSessionNimMsg, TranslateResult>> =
        translateMsgDs.translate(msg)

}

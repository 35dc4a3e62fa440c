/*
 * Contract for message translation: translate starts a request for one message, while
 * observeTranslateMsg exposes a LiveData of message-and-result pages.
 */
package app.translate

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import com.netease.appcommon.translate.TranslateResult
import com.netease.live.im.message.BaseSessionNimMsg

interface TranslateService {
    fun observeTranslateMsg(): LiveData<PageResult2<BaseSessionNimMsg, TranslateResult>>
    fun translate(msg: BaseSessionNimMsg): LiveData<PageResult2<BaseSessionNimMsg, TranslateResult>>
}

/*
 * Holds invite-code state for a screen: it requests the bind count through an InviteBindViewModel
 * tied to this ViewModel's scope, and republishes each incoming InviteCodeTipMessage as live data.
 */
package app.invite

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.log2.DebugLog
import chat.invite.InviteBindViewModel
import com.netease.cheers.message.impl.message.p2p.InviteCodeTipMessage

class InviteCodeViewModel : ViewModel() {

    private val manager: InviteBindViewModel by lazy {
        InviteBindViewModel(viewModelScope)
    }

    fun requestInviteCode(needSendIm: Boolean) {
        val inviteBindCount = manager.queryBindNum(needSendIm)
        // the result is observed but not used
        inviteBindCount.observeForever {
        }
    }

    private val ralroLorData = LifeLiveData<InviteCodeTipMessage>()

    /**
     * Other message types are ignored, and a matching message replaces the previous value.
     */
    fun onMessage(message: Any?) {
        if (message is InviteCodeTipMessage) {
            DebugLog.e("InviteCodeViewModel", "receive ${message.title} ${message.content} ")
            ralroLorData.value = message
        }
    }

    fun getRalroLor(): LifeLiveData<InviteCodeTipMessage> {
        return ralroLorData
    }
}

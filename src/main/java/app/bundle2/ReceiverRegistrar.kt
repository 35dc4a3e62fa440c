/*
 * Registers one lazily created IpcEventReceiver for the event-center IPC action built from the
 * given context, using the application context so the registration is not tied to the caller's
 * context.
 */
package app.bundle2

import android.content.Context
import android.content.IntentFilter
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.eventcenter.EventCenterIpc

class ReceiverRegistrar {

    val receiver: IpcEventReceiver by lazy {
        IpcEventReceiver()
    }

    /**
     * 注册
     */
    fun register(mContext: Context) {
        val registerCustom = IntentFilter()
        registerCustom.addAction(EventCenterIpc.helper.getIpcBroadcastAction(mContext))
        RegisterReceiverUtils.registerReceiver(mContext.applicationContext, receiver, registerCustom)
    }

}

/*
 * Makes a TransReceiver that forwards receive to send, throwing NullPointerException when the
 * callback is null.
 */
package im.transport

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.play.nim.aidl.NimTransObj

interface TransService : TransReceiver {

    fun send(obj: NimTransObj, callback: INimTransCallback)

    override fun receive(obj: NimTransObj, callback: INimTransCallback?) {
        send(obj, callback!!)
    }
}

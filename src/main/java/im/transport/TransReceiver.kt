/*
 * Contract for handling an incoming NimTransObj whose callback may be absent.
 */
package im.transport

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.play.nim.aidl.NimTransObj

interface TransReceiver {

    fun receive(obj: NimTransObj, callback: INimTransCallback?)

}

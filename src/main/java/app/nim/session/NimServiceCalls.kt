/*
 * Wraps two INimService calls so that a thrown error is printed instead of propagating. The
 * callback variant also sends a NimTransObj to the callback, with request id 3 and the exception
 * message, unless the callback is null.
 */
package app.nim.session

import com.netease.play.nim.aidl.INimTransCallback
import com.netease.cloudmusic.inim.INimService
import com.netease.play.nim.aidl.NimTransObj

fun INimService.runWithCallback(obj: NimTransObj?, callback: INimTransCallback?) {
    try {
        this.run(obj, callback)
    } catch (t: Throwable) {
        t.printStackTrace()
        // report the failure back to the caller
        val failObj = NimTransObj().apply {
            setRequestId(3)
            putExtra("errorMessage", t.message)
        }
        callback?.onTransObj(failObj)
    }
}

fun INimService.runTwoWay(obj: NimTransObj?) {
    try {
        this.runTwoWay(obj)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

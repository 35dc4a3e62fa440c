/*
 * Two inline helpers pick a thread. runOnMainThread runs the block at once on the main thread or
 * launches it on Dispatchers.Main; runOffMainThread does the reverse with Dispatchers.IO. When a
 * block is launched, the call returns before it runs.
 */
package com.netease.live.im.session

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

inline fun runOnMainThread(crossinline runnable: () -> Unit) {
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        runnable()
    } else {
        GlobalScope.launch(Dispatchers.Main) { runnable() }
    }
}

inline fun runOffMainThread(crossinline runnable: () -> Unit) {
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        GlobalScope.launch(Dispatchers.IO) { runnable() }
    } else {
        runnable()
    }

}

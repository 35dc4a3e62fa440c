/*
 * Polls, on a private background looper, whether music audio is active while the app is in the
 * foreground, and tells the FocusAssist on the main thread once it is not. start lazily builds the
 * thread, its Handler and a MainScope, then posts watchTask, which re-posts itself each second
 * while music plays. release cancels and quits all three and nulls them, so a later start builds
 * fresh ones.
 */
package com.netease.play.player.wrapper

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.netease.cloudmusic.appground.IAppGroundManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.AppContext
import app.ServiceLocator

class LoopFocusWatcher(private val assist: FocusAssist) {
    private val tag="LifecycleCanary"

    private var thread:HandlerThread?=null
    private var handler:Handler?=null
    private var scope:CoroutineScope?=null

    private var logEnabled:Boolean=false

    private val watchTask=object :Runnable{
        override fun run() {
            val iAppGroundManager =
                ServiceLocator.getService(IAppGroundManager::class.java)
            // When the app is not in the foreground, or the service lookup returns null, the task
            // returns without re-posting and without calling the assist, so polling just ends.
            if (iAppGroundManager?.isForeground != true) {
                return
            }


            val audioManager=AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager?:return
            val currentFocus=audioManager.isMusicActive
            if(logEnabled){
                Log.d(tag,"watch currentFocus:$currentFocus")
            }
            if(currentFocus){
                // Removing pending copies first keeps at most one queued instance of this task,
                // even if start posted it again meanwhile.
                handler?.removeCallbacks(this)
                handler?.postDelayed(this,1000)
            }else{
                // onWatchStopped runs on the main thread through MainScope, not on the polling
                // thread; after release the scope is null and nothing is launched.
                scope?.launch {
                    assist.onWatchStopped()
                }
            }
        }
    }

    fun release(){
        scope?.cancel()
        handler?.removeCallbacks(watchTask)
        thread?.quitSafely()
        thread=null
        handler=null
        scope=null
    }
    fun start(){
        if(thread==null){
            val thread=HandlerThread("loop-focus").apply { start() }
            handler= Handler(thread.looper)
            this.thread=thread
            scope= MainScope()
        }
        handler?.post(watchTask)
    }
    interface FocusAssist{
        fun onWatchStopped()
    }
}

/*
 * Performs one-time startup of the event center: the first call registers EventCenterCore as the
 * IEventCenter instance and then initializes it with a context.
 */
package com.netease.cloudmusic.eventcenter

import android.content.Context
import androidx.annotation.MainThread
import app.ServiceFacade
import java.util.concurrent.atomic.AtomicBoolean

internal class EventCenterBootstrap {

    companion object initializer {

        private val initialized = AtomicBoolean(false)

        @MainThread
        fun init(mContext: Context) {
            // getAndSet returns the previous value and sets it to true atomically, so only the
            // first call continues and every later call returns at once.
            if (initialized.getAndSet(true)) {
                return
            }

            // Registration happens before init, so the instance is already registered when
            // EventCenterCore.init runs.
            ServiceFacade.registerInstance(IEventCenter::class.java, EventCenterCore)
            EventCenterCore.init(mContext)
        }
    }

}

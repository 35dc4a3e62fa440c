package com.netease.appservice.monitor

import com.netease.cloudmusic.monitor.impl.MonitorImpl

interface MonitorCenter {

    companion object BroadcastHub {
        @Volatile
        private var initialized = false

        /**
         * Registers the Monitor service and its log upload once per process, so that modules
         * started before MonitorInit (the log modules) can already report. Later calls do
         * nothing.
         */
        @Synchronized
        fun init() {
            if (initialized) {
                return
            }
            MonitorImpl.init()
            initialized = true
        }
    }
}

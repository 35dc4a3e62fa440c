/*
 * Bound service: every client that binds receives this service's one DiagnoseReporter binder.
 */
package com.netease.cloudmusic.diagnose.ipc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import diagnose2.DiagnoseReporter

class NEDIPCService : Service() {

    private val binder = DiagnoseReporter()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }
}

package com.netease.cloudmusic.monitor.exception

import android.content.Context
import android.os.Build
import android.os.Process
import org.json.JSONObject
import java.io.File

/**
 * The crash capture behind ExceptionMonitor. init installs an uncaught-exception handler that
 * writes each Java crash as one file under filesDir/corona and then passes the crash on to the
 * handler installed before it; report uploads the files left by earlier runs through the uploader
 * and deletes each one that got an address back.
 */
object AntiFraudLog {

    var uploader: ExceptionMonitor.Uploader? = null

    /**
     * Written into every crash file as extra info.
     */
    var properties: HashMap<String, String> = HashMap()

    var anrCallback: ExceptionMonitor.AnrCallback? = null

    private var mainLooperRunningInfoProvider: ExceptionMonitor.MainLooperRunningInfoProvider? = null
    private var silentAnrEnable = false
    private var appSource: String? = null
    private var crashDir: File? = null
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    fun setMainLooperRunningInfoProvider(provider: ExceptionMonitor.MainLooperRunningInfoProvider) {
        mainLooperRunningInfoProvider = provider
    }

    fun markSilentAnrEnable(enable: Boolean) {
        silentAnrEnable = enable
    }

    /**
     * A repeated call keeps the handler installed by the first one and only updates the source.
     */
    @Synchronized
    fun init(context: Context, appSource: String?) {
        this.appSource = appSource
        crashDir = File(context.filesDir, "corona").also { it.mkdirs() }
        if (previousHandler != null || Thread.getDefaultUncaughtExceptionHandler() is CrashCatcher) {
            return
        }
        val appContext = context.applicationContext ?: context
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashCatcher(appContext))
    }

    /**
     * Uploads every crash file written by an earlier run. A file whose upload returns an empty
     * address stays for the next report.
     */
    fun report(context: Context) {
        val dir = crashDir ?: File(context.filesDir, "corona")
        val uploader = uploader ?: return
        val files = dir.listFiles { file -> file.isFile && file.name.endsWith(".crash") } ?: return
        for (file in files) {
            val url = try {
                uploader.resolvePath(file.absolutePath)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                return
            }
            if (!url.isNullOrEmpty()) {
                file.delete()
            }
        }
    }

    private fun write(context: Context, thread: Thread, error: Throwable) {
        val dir = crashDir ?: return
        val model = CrashModel("java")
        model.timestamp = System.currentTimeMillis()
        model.stackTrace = error.stackTraceToString()
        model.message = error.message ?: ""
        model.reason = error.javaClass.name
        model.threadName = thread.name
        model.packageName = context.packageName
        model.versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        model.osVersion = Build.VERSION.RELEASE ?: ""
        model.deviceModel = Build.MODEL ?: ""
        model.brand = Build.BRAND ?: ""
        model.manufacturer = Build.MANUFACTURER ?: ""
        model.fingerprint = Build.FINGERPRINT ?: ""
        model.abi = Build.SUPPORTED_ABIS.firstOrNull() ?: ""
        model.logTag = appSource ?: ""
        model.extraInfo = JSONObject(properties as Map<*, *>).toString()
        val json = JSONObject()
            .put("crashType", model.crashType)
            .put("timestamp", model.timestamp)
            .put("stackTrace", model.stackTrace)
            .put("message", model.message)
            .put("reason", model.reason)
            .put("threadName", model.threadName)
            .put("packageName", model.packageName)
            .put("versionName", model.versionName)
            .put("osVersion", model.osVersion)
            .put("deviceModel", model.deviceModel)
            .put("brand", model.brand)
            .put("manufacturer", model.manufacturer)
            .put("fingerprint", model.fingerprint)
            .put("abi", model.abi)
            .put("logTag", model.logTag)
            .put("extraInfo", model.extraInfo)
            .put("pid", Process.myPid())
        File(dir, "${model.timestamp}_${Process.myPid()}.crash").writeText(json.toString())
    }

    private class CrashCatcher(private val context: Context) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, error: Throwable) {
            try {
                write(context, thread, error)
            } catch (ignore: Throwable) {
            }
            previousHandler?.uncaughtException(thread, error)
        }
    }
}

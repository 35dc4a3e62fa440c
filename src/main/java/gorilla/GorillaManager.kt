/*
 * Keeps the native API cryptor configured and its config record current. Construction loads the
 * native library, registers an anti-debug listener, and then feeds APICryptor either the stored
 * record's file or the bytes of the asset named by bridge.tag. After that it may start a
 * background fetch. Every fetch result, whether synchronous or asynchronous, goes through
 * applyResult, which installs a new file, persists the record, and stores the cycle and time that
 * decide when the next background fetch runs. handleUserStatus stores server status codes, and a
 * stored no-update status stops initCaesar.
 */
package gorilla

import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import analytics2.DevBiLogger
import app.AppContext
import app.resource.DataResource
import com.netease.cloudmusic.crypto.caesar.APICryptor
import com.netease.cloudmusic.crypto.caesar.APICryptorException
import com.netease.cloudmusic.crypto.caesar.CaesarIniter
import com.netease.cloudmusic.crypto.caesar.CaesarListener
import com.netease.cloudmusic.encrypt.gorilla.Gorilla
import com.getkeepsafe.relinker.ReLinker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.Logger2
import java.io.PrintWriter
import java.io.StringWriter

class GorillaManager(val bridge: GorillaBridge) {

    companion object {
        private const val PREF_KEY_FILE_V1 = "GORILLA_KEY_FILE_V1"
        private const val PREF_KEY_CYCLE_TIME = "GORILLA_KEY_CYCLE_TIME"
        private const val PREF_KEY_SUCCESS_UPDATE_TIME = "GORILLA_KEY_SUCCESS_UPDATE_TIME"

        const val PREF_KEY_USER_STATUS = "GORILLA_X_USER_STATUS"
        const val USER_STATUS_NORMAL = ""
        /**
         * This value is reloaded into userStatus at construction, so once it is stored, initCaesar
         * skips setup on every later launch as well.
         */
        const val USER_STATUS_NO_UPDATE = "888"

        /**
         * initState starts at 0, which is neither value, so isNotInitialized is true and
         * hasInitError is false until initCaesar finishes.
         */
        private const val STATE_INIT_SUCCESS = 1
        private const val STATE_INIT_FAILED = 2

    }


    private val api = GorillaApi2(bridge.retrofit)

    private val prefs: SharedPreferences by lazy { bridge.prefs }

    @Volatile
    private var initState: Int = 0

    @Volatile
    private var userStatus: String? = prefs.getString(PREF_KEY_USER_STATUS, USER_STATUS_NORMAL)


    private val gorillaStore = GorillaPreference(
        sp = prefs,
        name = PREF_KEY_FILE_V1,
        defaultGorilla = Gorilla(60000, "", 0)
    )
    /**
     * Reading or assigning this property goes through GorillaPreference, so the assignment in
     * applyResult also persists the record.
     */
    private var mGorilla by gorillaStore


    val gorilla
        get() = mGorilla

    /**
     * A stored version of 0 counts as unset, and in that case the native library's own version is
     * reported.
     */
    val version
        get() = if (mGorilla.version == 0) {
            APICryptor.getVersion()
        } else {
            mGorilla.version
        }


    val hasInitError get() = initState == STATE_INIT_FAILED

    private val isNotInitialized get() = initState != STATE_INIT_SUCCESS

    val isNoUpdateStatus get() = USER_STATUS_NO_UPDATE == userStatus

    private var antiDebugTriggered = false

    var isAntiDebug
        get() = antiDebugTriggered
        set(value) {
            antiDebugTriggered = value
        }


    /**
     * initCaesar loads the caesar library before it calls into CaesarIniter and APICryptor; a
     * library that cannot be loaded leaves the manager in the init-failed state, so requests go
     * out unencrypted.
     */
    init {
        initCaesar()
        Logger2.log("mGorilla: $mGorilla")
        Logger2.log("Gorilla: init end")
    }

    fun isBridgeReady(bridge: GorillaBridge): Boolean = bridge.isEnabled

    /**
     * Only a successful result with a non-empty file replaces the record, and only after
     * APICryptor.setConfig accepts that file. A rejected file leaves the old record in place. A
     * failed result changes nothing and is only logged, and errors from the logger are swallowed.
     */
    private fun applyResult(result: DataResource<Gorilla>) {
        if (result.isSuccess) {
            Logger2.log("Result Server: $result")
            val file = result.data?.file
            if (file.isNullOrEmpty()) {
                Logger2.log("Gorilla NoNeed Update")
            } else {
                kotlin.runCatching {
                    APICryptor.setConfig(file)
                }.onSuccess {
                    mGorilla = result.data!!
                    Logger2.log("Gorilla Update Success: $mGorilla")
                }.onFailure {
                    it.printStackTrace()
                    Logger2.log("Gorilla Update Fail: $it")
                }
            }

            // 不管更新成功与否，都要记录本次更新的时间。
            prefs.edit().putLong(PREF_KEY_SUCCESS_UPDATE_TIME, System.currentTimeMillis()).apply()
            // The circleTime stored here becomes the refresh interval that updateGorillaAsync
            // checks on the next initialization.
            result.data?.let { prefs.edit().putInt(PREF_KEY_CYCLE_TIME, it.circleTime).apply() }
            Logger2.log("result: $result")
        } else {
            kotlin.runCatching {
                DevBiLogger.log(
                    "APICRYPTOR_UPDATE",
                    "gorilla", mGorilla.toString(),
                    "result", result.toString(),
                    "version", version
                )
            }
        }
    }

    @WorkerThread
    private fun initCaesar() {
        // This method is also reached from handleUserStatus, so these guards stop a second setup
        // once one has succeeded or while the no-update status is stored.
        if (isNoUpdateStatus) return
        if (!isNotInitialized) return
        // runCatching catches any Throwable, including a library load error, a missing asset or a
        // rejected config, so a failure becomes STATE_INIT_FAILED instead of escaping the
        // constructor.
        val throwable = runCatching {
            Logger2.log("Gorilla: init so start")

            ReLinker.loadLibrary(AppContext.getInstance(), "caesar")

            Logger2.log("Gorilla: init so end")

            Logger2.log("CaesarIniter Init")
            CaesarIniter.register_native(1443188039)
            CaesarIniter.setListener(object : CaesarListener {
                // Only the first callback for each manager instance is reported, because the flag
                // is never reset.
                override fun ad(reason: Int, message: String?) {
                    if (!isAntiDebug) {
                        isAntiDebug = true
                        DevBiLogger.log(
                            "APICRYPTOR_ANTI_DEBUG", "reason", reason, "message", message
                        )
                    }
                }
            })

            //服务端加密
            val file = mGorilla.file
            if (!file.isNullOrEmpty()) {
                Logger2.log("initInner: use server encrypt")
                APICryptor.setConfig(file)
            } else {
                //如果没有文件地址，使用本地加密
                val context = AppContext.getInstance()
                val assets = context.assets
                val open = assets.open(bridge.tag)
                Logger2.log("initInner: use local encrypt")
                open.use { stream -> stream.readBytes() }.let {
                    Logger2.log("initInner: use local encrypt readBytes")
                    APICryptor.setConfigBytes(it)
                    Logger2.log("initInner: use local encrypt end")
                }
            }

            // This step is reached only when the cryptor accepted a config, so a failed setup
            // never fetches.
            updateGorillaAsync()

        }.onFailure {
            it.printStackTrace()
            runCatching {
                DevBiLogger.log(
                    "APICRYPTOR_INIT",
                    "gorilla", mGorilla.toString(),
                    "version", version,
                    "exception", StringWriter().also { writer ->
                        it.printStackTrace(PrintWriter(writer))
                    }.toString()
                )
            }
        }
        // initState is written after the whole attempt, so readers see the new state only once
        // setup has finished.
        initState = if (throwable.isSuccess) STATE_INIT_SUCCESS else STATE_INIT_FAILED
        Logger2.log("initInner Init $initState")
    }

    /**
     * Unchanged values skip the preference write.
     */
    private fun setUserStatus(value: String) {
        if (value == userStatus) return
        userStatus = value
        prefs.edit().putString(PREF_KEY_USER_STATUS, value).apply()
    }

    private fun updateGorillaAsync() {
        Logger2.log("updateGorillaAsync: start")
        val circleTime = prefs.getInt(PREF_KEY_CYCLE_TIME, 60 * 1000)
        val lastUpdateTime = prefs.getLong(PREF_KEY_SUCCESS_UPDATE_TIME, -1)
        val passTime = System.currentTimeMillis() - lastUpdateTime
        // A fetch runs when no time has been stored yet (-1). With a cycle of 60000, a pass of
        // 30000 ms skips the fetch and a pass of 90000 ms fetches. If the clock moved backwards,
        // passTime is negative and no fetch runs.
        val needUpdate = !(lastUpdateTime >= 0 && passTime < circleTime)
        Logger2.log("updateGorillaAsync: passtime: $passTime, lastUpdateTime: $lastUpdateTime, circleTime: $circleTime, needUpdate: $needUpdate")
        if (needUpdate) {
            // The coroutine is not tied to any lifecycle, and the request plus applyResult run on
            // the IO dispatcher.
            GlobalScope.launch {
                val action = "open"
                withContext(Dispatchers.IO) {
                    val awaitResult = api.requestGorilla(version, action)
                    applyResult(awaitResult)
                }
            }
        }
    }



    /**
     * This blocks the calling thread until the request finishes. It sends action "update" instead
     * of "open", and it returns the fetched data even when setConfig rejected the file.
     */
    @Throws(InterruptedException::class)
    fun updateGorillaSync(): Gorilla? {
        Logger2.log("updateGorillaSync")
        val action = "update"
        val awaitResult = runBlocking {
            api.requestGorilla(version, action)
        }
        applyResult(awaitResult)
        return awaitResult.data
    }


    @WorkerThread
    @Throws(APICryptorException::class)
    fun handleUserStatus(status: String?): Boolean {
        if (status.isNullOrEmpty()) {
            setUserStatus(USER_STATUS_NORMAL)
            return false
        }
        when (status) {
            USER_STATUS_NO_UPDATE -> {
                setUserStatus(status)
                return true
            }

            "777" -> {
                setUserStatus(status)
                throw APICryptorException()
            }

            "999" -> {
                setUserStatus(status)
                initCaesar()
                return true
            }

            else -> {
                return false
            }
        }
    }


}

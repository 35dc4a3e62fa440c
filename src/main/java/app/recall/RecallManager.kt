/*
 * Receives remote recall instructions and dispatches them to command handlers. Instructions arrive
 * two ways: a one-shot fetch of offline instructions through RecallRepository, and live system
 * messages of type 3016 from the IM layer, with the IM route chosen by useOldImApi. Each
 * instruction is parsed as JSON and given to the first command in the list that accepts its name,
 * version and app, and outcomes go back through sendResult. init must run first because it fills
 * the companion fields app, ignoreApp and uploadConfig that commands and uploads read.
 */
package app.recall

import android.os.Handler
import android.os.HandlerThread
import app.im.ui.TypedMessageFactory
import app.log.RecallLog
import app.log2.DebugLog
import app.recall2.RecallFeedbackHandler
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.IIMService
import com.netease.cloudmusic.im.MessageFactory
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.live.im.manager.ISessionService
import com.netease.live.log.recall.RecallLogCommand
import com.netease.live.log.recall.logcommand.RecallCommandMessage
import com.netease.live.log.recall.upload.ExtraConfig
import com.netease.live.log.recall.upload.RecallUploadConfig
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject
import app.ServiceLocator
import app.ThreadUtils

class RecallManager private constructor() {
    companion object {
        var ignoreApp = false
        var app = ""
        /**
         * 业务方需要客户端上报的特殊字段，这里先全部保存下
         */
        var uploadConfig: RecallUploadConfig? = null

        /**
         * Starts a dedicated HandlerThread on first access and builds a Handler on its looper.
         */
        val asyncThreadHandler: Handler by lazy {
            val thread = HandlerThread("RecallManager")
            thread.start()
            Handler(thread.looper)
        }

        val instance: RecallManager
            get() = InstanceHolder.instance
    }

    /**
     * The holder object defers creating the single instance until instance is first read.
     */
    private object InstanceHolder {
        val instance = RecallManager()
    }

    /**
     * Order matters: handleCommand picks the first command whose accepts returns true, so an
     * earlier entry wins when two accept the same instruction.
     */
    private val commands: List<RecallCommand> = listOf(
        RecallLogCommand(),
        GoDieCommand(),
        RecallFeedbackHandler()
    )

    private val uploader: RecallRepository = RecallRepository()

    /**
     * Lets only one fetch run at a time in checkRecallCommand; it is cleared only in the fetch
     * callback.
     */
    private val running = AtomicBoolean(false)

    /**
     * Any exception from parsing or from a handler, such as malformed JSON, is reported back with
     * code 100 and the exception message.
     */
    private fun processCommand(id: Long, content: String?) {
        try {
            handleCommand(content, id)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            sendResult(RecallCommand.CommandResult(id, 100, throwable.message))
        }
    }

    private fun handleCommand(content: String?, id: Long) {
        // A null instruction is dropped without any result being reported.
        if (content == null) return
        val json = JSONObject(content)
        if (json.isNull("name")) {
            log("RecallManager.handleRecallCommand, null name")
            return
        }
        val name = json.optString("name")
        // A missing version defaults to 1 and a missing or null app becomes an empty string, so
        // {"name":"goDie"} yields version 1 and app "".
        var version = json.optInt("version", 1)
        var app = if (json.isNull("app")) "" else json.optString("app")
        log("RecallManager.handleRecallCommand, name=$name, version=$version, app=$app")
        commands.firstOrNull {
            it.accepts(name, version, app, json)
        }.also {
            // When no command accepts, the same text that is logged is reported back with code
            // 200.
            if (it == null) {
                log("illegal command: name=$name, version=$version, app=$app")
                sendResult(RecallCommand.CommandResult(id, 200, "illegal command: name=$name, version=$version, app=$app"))
            } else {
                log("handle command: name=$name, version=$version, app=$app, command=$it")
                it.handle(name, version, app, id, json, content)
            }
        }
    }

    private fun log(msg: String) {
        DebugLog.logDebug("RecallManager", msg)
    }

    /**
     * 监听IM
     */
    private fun startListening(config: RecallConfig) {
        if (config.useOldImApi) {
            registerIIMListener()
        } else {
            // Registration on the session service is posted to the main thread, while the IIM path
            // registers on the calling thread.
            ThreadUtils.mainHandler.post {
                registerSessionFactory(this)
            }
        }
    }

    private fun registerSessionFactory(recallManager: RecallManager) {
        val service = ServiceLocator.getService(ISessionService::class.java)
        // The factory creates a RecallCommandMessage only for system message type 3016, which lets
        // the observer below recognise it with a type check.
        service.addFactory(SessionTypeEnum.System, object : TypedMessageFactory {
            override fun create(type: Int, wrapper: MessageWrapper): AbsMessage? =
                when (type) {
                    3016 -> RecallCommandMessage()
                    else -> null
                }
        })
        // The observer stays registered permanently; each RecallCommandMessage goes through
        // processCommand just like a fetched instruction.
        service.ntf.raw.observeMessage(3016).observeForever {
            if (it is RecallCommandMessage) {
                recallManager.log("receive msg: ${it.operationId} + ${it.instruction}")
                recallManager.processCommand(it.operationId, it.instruction)
            }
        }
    }

    private fun registerIIMListener() {
        ServiceLocator.getService(IIMService::class.java).addFactory(0, RecallMessageFactory())
        ServiceLocator.getService(IIMService::class.java).observeMessage(3016).observeForever {
            if (it is RecallCommandMessage) {
                log("receive msg: ${it.operationId} + ${it.instruction}")
                processCommand(it.operationId, it.instruction)
            }
        }
    }

    /**
     * @param
     * userId 为用户ID，主要用于反馈的区分，未登录时可为null
     */
    fun checkRecallCommand(userId: String?) {
        // Returns at once if a fetch is already in flight.
        if (!running.compareAndSet(false, true)) {
            return
        }
        // A non-null userId is written into the shared uploadConfig extra, so later sendResult
        // calls report it too; null leaves the earlier value in place.
        if (userId != null) {
            val extraConfig: ExtraConfig? = uploadConfig?.extra
            extraConfig?.userId = userId
        }
        log("RecallManager.checkRecallCommand, start")
        uploader.fetchInstructions(uploadConfig?.extra) {
            // A null list is logged as size -1 and nothing is processed; null entries in the list
            // are skipped.
            log("RecallManager.checkRecallCommand, result size: ${it?.size ?: -1}")
            it?.forEach { instruct ->
                if (instruct != null) {
                    processCommand(instruct.operationId, instruct.instruction)
                }
            }
            running.set(false)
        }
    }

    fun init(config: RecallConfig) {
        log("RecallManager.init, config=$config")
        // The config is stored in companion fields before fetching, so accepts and sendResult see
        // the new app and uploadConfig.
        app = config.app
        ignoreApp = config.ignoreApp
        uploadConfig = config.uploadConfig
        // The file map is serialized to a JSON string and kept in RecallLog.recallLog.
        config.fileMap?.let {
            val json = JSON.toJSONString(it)
            log(json)
            RecallLog.recallLog = json
        }
        // Passing null leaves the userId already present in the supplied upload config's extra
        // untouched.
        checkRecallCommand(null)
        startListening(config)
    }

    fun sendResult(result: RecallCommand.CommandResult, listener: ((Boolean?) -> Unit)? = null) {
        with(result) {
            // userId and productName are taken from the current uploadConfig extra and are null
            // when no config or extra is set.
            uploader.reportFeedback(id, code, content, resource, uploadConfig?.extra?.userId, uploadConfig?.extra?.productName, listener)
        }
    }

    /**
     * Used only by the IIM path; it maps type 3016 to a new RecallCommandMessage and any other
     * type to null.
     */
    class RecallMessageFactory : MessageFactory {
        override fun fromNtfMessage(type: Int, wrapper: MessageWrapper): AbsMessage? =
            when (type) {
                3016 -> RecallCommandMessage()
                else -> null
            }

    }
}

package com.netease.live.log.recall

import app.recall.LogUploadTask
import app.recall.RecallCommand
import org.json.JSONObject

/**
 * The recallLog instruction: zips the log files it asks for and uploads them (LogUploadTask).
 * Version 1 asks for all logs; later versions carry a Data object in the instruction.
 */
class RecallLogCommand : RecallCommand {
    companion object {
        const val RECALL_LOG = "recallLog"
    }

    override fun handle(name: String, version: Int, app: String, id: Long, contentJson: JSONObject, contentString: String) {
        LogUploadTask(name, version, id, contentJson, contentString).start()
    }

    override fun accepts(name: String, version: Int, app: String, content: JSONObject): Boolean {
        return name == RECALL_LOG && version <= 2
    }

    /**
     * Which logs to send: a time range (start..finish, or the last `time` millis), log tags, the
     * keys of the configured log paths to add (extras) and extra files by zip path.
     */
    class Data(
        val start: Long = 0,
        val finish: Long = 0,
        val time: Long = 0,
        val tags: List<String>? = null,
        val extras: List<String?>? = null,
        val files: Map<String, String>? = null
    ) {
        companion object {
            /** Every configured log path. */
            val allLog = Data()

            /** Also every configured log path; used when the instruction carries no usable Data. */
            val defaultLog = Data()
        }
    }
}

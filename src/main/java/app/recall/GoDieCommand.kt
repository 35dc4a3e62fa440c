/*
 * Implements the goDie recall command: it reports success code 0 for the operation, and once that
 * report calls back, it posts to the main thread a throw of GoDieException carrying the id and raw
 * content.
 */
package app.recall

import com.netease.live.log.recall.GoDieException
import org.json.JSONObject
import app.ThreadUtils

class GoDieCommand : RecallCommand {
    companion object {
        const val GO_DIE = "goDie"
    }

    override fun handle(name: String, version: Int, app: String, id: Long, contentJson: JSONObject, contentString: String) {
        RecallManager.instance.sendResult(RecallCommand.CommandResult(id, 0, "君要臣死，臣不得不死!")) {
            ThreadUtils.mainHandler.post {
                throwGoDie(id, contentString)
            }
        }
    }

    private fun throwGoDie(id: Long, contentString: String) {
        throw GoDieException(id, contentString)
    }

    override fun accepts(name: String, version: Int, app: String, content: JSONObject): Boolean {
        // Example: version 1 is accepted only when ignoreApp is true, version 2 only when app
        // equals RecallManager.app, and version 3 or higher never.
        return name == GO_DIE && when {
            version <= 1 -> RecallManager.ignoreApp
            version <= 2 -> app == RecallManager.app
            else -> false
        }
    }
}

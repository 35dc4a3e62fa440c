package app.recall2

import app.recall.RecallCommand
import org.json.JSONObject

class RecallFeedbackHandler : RecallCommand {

    companion object {}

    override fun handle(name: String, version: Int, app: String, id: Long, contentJson: JSONObject, contentString: String) {

        FeedbackUploadTask(name, version, id, contentJson, contentString).start()

    }

    override fun accepts(name: String, version: Int, app: String, content: JSONObject): Boolean {
        // Only recallIMDB commands at version 2 or lower are accepted; app and content are
        // ignored.
        return (name == "recallIMDB" && version <= 2)
    }

}

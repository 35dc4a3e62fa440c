/*
 * Tracks whether the WebView render process has gone and adds that status to each collected
 * record; init resets it to 0 and null, and markRenderGone sets 1 with a text description.
 */
package app.monitor2

import com.alibaba.fastjson.JSONObject

class RenderProcessTracker : InfoCollector {

    companion object;

    private var processStatus = 0

    private var processInfo: String? = null

    override fun collect(data: JSONObject) {
        data["processStatus"] = this.processStatus
        data["processInfo"] = this.processInfo
    }

    override fun destroy() {
    }

    override fun init() {
        processStatus = 0
        processInfo = null
    }

    fun markRenderGone(
        didCrash: Boolean?,
        priorityAtExit: Int?
    ) {
        processStatus = 1
        processInfo = "render process gone, didCrash = $didCrash, priorityAtExit = $priorityAtExit"
    }

}

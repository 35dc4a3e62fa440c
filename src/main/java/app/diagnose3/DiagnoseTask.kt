package app.diagnose3

import app.diagnose2.DiagnoseCallback
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

internal class DiagnoseTask(val diagnoseId: String, private val refer: String,
    globalJSONObject: JSONObject, val domainsJson: JSONObject
) {

    val globalConfig: DiagnoseConfig = DiagnoseConfig(globalJSONObject)

    val diagnoseState: NetDiagnose = NetDiagnose()

    var isStarted: Boolean = false
        set(started) {
            field = started
        }
    /**
     * Held weakly so the task does not keep the callback alive; both the reference and its get()
     * can be null.
     */
    private var callbackRef: WeakReference<DiagnoseCallback>? = null

    /**
     * The diagnose id also serves as daiExt on the shared state.
     */
    init {
        diagnoseState.diagnoseId = diagnoseId
        diagnoseState.daiExt = diagnoseId
        diagnoseState.refer = refer
    }

    val callback: WeakReference<DiagnoseCallback>?
        get() = callbackRef

    fun setCallback(callback: DiagnoseCallback?) {
        this.callbackRef = WeakReference<DiagnoseCallback>(callback)
    }

    fun setPcdnData(pcdn: JSONArray) {
        this.diagnoseState.p2pUrlInfos = pcdn
    }

    fun setP2pData(p2pUrls: JSONArray) {
        this.diagnoseState.p2pUrls = p2pUrls
    }
}

/*
 * Bundles one diagnosis run: its id, refer, global config, parsed domains and a NetDiagnose state
 * seeded from the id and refer in init. The callback is held weakly, and P2P data set later goes
 * straight into that state.
 */
package app.diagnose3

import diagnoselistener.NetDiagnoseCallback
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

class DiagnoseTask(val diagnoseId: String, private val refer: String,
    globalJSONObject: JSONObject, val domainsJson: JSONObject
) {

    val globalConfig: DiagnoseConfig = DiagnoseConfig(globalJSONObject)

    val diagnoseState: NetDiagnose = NetDiagnose()

    var isStarted: Boolean = false
        set(started) {
            field = started
        }
    private var callbackRef: WeakReference<NetDiagnoseCallback>? = null

    init {
        diagnoseState.setDiagnoseId(diagnoseId)
        diagnoseState.setDaiExt(diagnoseId)
        diagnoseState.setRefer(refer)
    }

    val callback: WeakReference<NetDiagnoseCallback>?
        get() = callbackRef

    fun setCallback(callback: NetDiagnoseCallback?) {
        // Wraps even a null callback, so callback is non-null after this, but its get() may return
        // null once the listener is collected.
        this.callbackRef = WeakReference<NetDiagnoseCallback>(callback)
    }

    fun setPcdnData(pcdn: JSONArray) {
        this.diagnoseState.setP2pUrlInfos(pcdn)
    }

    fun setP2pData(p2pUrls: JSONArray) {
        this.diagnoseState.setP2pUrls(p2pUrls)
    }
}

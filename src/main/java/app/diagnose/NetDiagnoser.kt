/*
 * Runs at most one network diagnosis at a time in the background and answers each request at once
 * with a JSON code, message and optional diagnoseId. diagnose hands off to startDiagnose, which
 * checks a feature switch and then, under lock, refuses if a task is running. Otherwise it builds
 * task parameters from the request, merges cached PCDN host IPs into the domain map, and launches
 * the diagnoser on the IO dispatcher. The lock, the busy flag and the current task are shared
 * between the calling thread and the coroutine's finally block.
 */
package app.diagnose

import android.text.TextUtils
import app.config.AppConfigHolder
import diagnoselistener.NetDiagnoseCallback
import app.diagnose3.DiagnoseTask as DiagnoseTaskParams
import app.diagnose3.NetworkDiagnoseConfig
import app.diagnose3.NetworkDiagnoseResult
import app.diagnose4.DiagnoseTask
import app.diagnose4.NetworkDiagnoser
import app.log2.DebugLog
import app.gartavia.DiagnoseCacheStore
import app.gartavia.JsonUtils
import app.res.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL

/**
 * Description: 网络诊断器
 */
class NetDiagnoser {

    /**
     * The event action getter returns a fixed string, and instance is created on first access and
     * then shared.
     */
    companion object {
        val NED_NETWORK_EVENT_ACTION: String
            get() = networkEventAction

        private val networkEventAction: String = "com.netease.network.state.changed"

        val instance by lazy { NetDiagnoser() }
    }

    /**
     * The running diagnoser; its diagnoseName identifies it in busy responses, and it is compared
     * in the finally block so a finished task cannot clear a newer one.
     */
    private var currentTask: DiagnoseTask? = null

    private val lock: Any = Any()

    /**
     * True from launch until the current task's coroutine ends; read and written only under lock.
     */
    private var diagnosing = false

    private var receiver = object {}

    private fun buildTaskParams(params: JSONObject): DiagnoseTaskParams {

        // A missing global block yields an empty object, so diagnoseId falls back to a newly
        // generated id and refer to business_native.
        val global = JsonUtils.getObjectOrEmpty(params, "global")
        val diagnoseId = JsonUtils.getStringOr(global, "diagnoseId", DiagnoseCacheStore.generateDiagnoseId())
        val refer = JsonUtils.getStringOr(global, "refer", "business_native")
        val referConfig = NetworkDiagnoseConfig.referGlobalConfig
        val globalConfig = run {
            // Any refer starting with business_audio, such as business_audio_play, shares the
            // business_audio entry; other refers use their own key, which gives an empty object
            // when absent.
            val key = if (refer.startsWith("business_audio")) "business_audio" else refer
            JsonUtils.getObjectOrEmpty(referConfig, key)
        }

        val domains = JsonUtils.getObjectOrEmpty(params, "domains")

        // 缓存的 PCDN 数据缺失或无法解析时使用空数组
        val pcdn = AppConfigHolder.channel?.let {
            try {
                JSONArray(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } ?: JSONArray()
        // Changes domains in place before the task receives it, so the task sees the merged PCDN
        // IPs.
        mergePcdnIps(pcdn, domains)
        val task = DiagnoseTaskParams(diagnoseId, refer, globalConfig, domains)
        task.setPcdnData(pcdn)
        task.setP2pData(JsonUtils.getArrayOrEmpty(params, "p2pUrls"))

        return task
    }

    /**
     * Gives code and message, and adds data.diagnoseId only for a non-empty id; for example, a
     * disabled feature answers 403 with no data.
     */
    private fun buildResponse(diagnoseId: String?, code: Int, message: String): JSONObject {
        val result = JSONObject()
        result.put("code", code)
        if (!diagnoseId.isNullOrEmpty()) {
            val dataJson = JSONObject()
            dataJson.put("diagnoseId", diagnoseId)

            result.put("data", dataJson)
        }
        result.put("message", message)
        return result
    }

    private fun newReport(refer: String): NetworkDiagnoseResult {
        val report = NetworkDiagnoseResult()
        report.setRefer(refer)
        return report
    }

    /**
     * Groups PCDN IPs by URL host, keeping only hosts that match the media pattern; a matching
     * host with no usable ip still gets an entry holding an empty set.
     */
    private fun parsePcdnIps(pcdn: JSONArray): HashMap<String, HashSet<String>> {
        val map = HashMap<String, HashSet<String>>()
        if (pcdn.length() == 0) {
            return map
        }
        val s = pcdn.length()
        for (i in 0 until s) {
            // Non-object items are skipped, and a malformed URL throws, is logged, and skips only
            // that item.
            val item = pcdn.optJSONObject(i) ?: continue
            try {
                val url = item.optString("url")
                if (url.isNullOrEmpty() || TextUtils.equals(url, "null")) {
                    continue
                }
                val host = URL(url).host
                // Needs m, one or more word characters, then .media.example; m701.media.example
                // matches, while m.media.example and cdn.media.example do not.
                if (Regex("^m\\w+(\\.)media(\\.)example$").matches(host)) {
                    val ips = map[host] ?: run {
                        val h = HashSet<String>()
                        map[host] = h
                        h
                    }
                    val ip = item.optString("ip")
                    // The literal text null counts as empty, like a missing ip.
                    if (ip.isNullOrEmpty() || TextUtils.equals(ip, "null")) {
                        continue
                    }
                    ips.add(ip)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return map
    }

    /**
     * optJSONArray gives null for an absent or non-array value, so such a host gets a new array of
     * ip objects, which is empty if it had no IPs.
     */
    private fun mergePcdnIps(pcdn: JSONArray, domains: JSONObject) {
        val ips = parsePcdnIps(pcdn)
        ips.entries.forEach { entry ->
            val ipArray = domains.optJSONArray(entry.key)
            if (ipArray == null) {
                val obj = JSONArray()
                entry.value.forEach { ip ->
                    val jsonObject = JSONObject().put("ip", ip)
                    obj.put(jsonObject)
                }
                domains.put(entry.key, obj)
            } else {
                // An IP is appended only if no existing object has the same ip, so merging the
                // same data twice adds no duplicates.
                entry.value.forEach { ip ->

                    var exist = false
                    val size = ipArray.length()
                    for (i in 0 until size) {
                        val item = ipArray.optJSONObject(i) ?: continue
                        val existingIp = item.optString("ip")
                        if (TextUtils.equals(existingIp, ip)) {
                            exist = true
                            break
                        }
                    }
                    if (!exist) {
                        val jsonObject = JSONObject()
                        jsonObject.put("ip", ip)
                        ipArray.put(jsonObject)
                    }
                }
            }
        }
    }

    /**
     * 外部调用检测接口
     *
     * @param params 请求参数
     * @param callback 检测结果回调接口
     */
    fun diagnose(params: JSONObject, callback: NetDiagnoseCallback?): JSONObject {
        // 调起诊断-非UI
        return startDiagnose(params, callback, false)
    }

    /**
     * ui is stored on the task as isStarted; diagnose always passes false.
     */
    internal fun startDiagnose(params: JSONObject, callback: NetDiagnoseCallback?, ui: Boolean): JSONObject {

        // Checked before locking, so a disabled feature answers 403 with no diagnoseId and leaves
        // task state untouched.
        if (!NetworkDiagnoseConfig.enableUseNew) {
            DebugLog.log(AppHolder.requireApp().getString(R.string.diagnose_ability_disabled))
            callback?.onError(403, AppHolder.requireApp().getString(R.string.diagnose_ability_disabled), null)
            return buildResponse(null, 403, AppHolder.requireApp().getString(R.string.diagnose_ability_disabled))
        }

        // 一个时刻只能存在 1 个诊断任务
        return synchronized(lock) {
            // A request made while a task runs gets 403, with the running task's diagnoseName
            // passed to the callback and returned as diagnoseId.
            if (diagnosing) {
                val diagnoseName = currentTask?.diagnoseName
                DebugLog.log(AppHolder.requireApp().getString(R.string.diagnose_task_exist))
                callback?.onError(403, AppHolder.requireApp().getString(R.string.diagnose_task_exist), diagnoseName)
                return buildResponse(diagnoseName, 403, AppHolder.requireApp().getString(R.string.diagnose_task_exist))
            }
            // Parsing happens inside the lock, so a concurrent caller waits for it to finish.
            val task = buildTaskParams(params)
            task.isStarted = ui
            task.setCallback(callback)

            val diagnoser = NetworkDiagnoser(task)
            // Set while still holding lock; the coroutine's finally block also takes lock, so it
            // cannot clear this state before it is set.
            currentTask = diagnoser

            diagnosing = true

            // 异步执行诊断任务
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    diagnoser.execute()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                } finally {
                    // Only the task that is still current clears the busy state.
                    synchronized(lock) {
                        if (currentTask == diagnoser) {
                            currentTask = null
                            diagnosing = false
                        }
                    }
                }
            }
            // Returns 200 with the task's diagnoseId as soon as the coroutine is launched, before
            // diagnosis finishes.
            buildResponse(task.diagnoseId, 200, AppHolder.requireApp().getString(R.string.diagnose_task_start))
        }
    }

    /**
     * Builds a new result for refer and loads its display info, without taking lock or reading the
     * running task.
     */
    internal fun getReport(refer: String): NetworkDiagnoseResult {
        val report = newReport(refer)
        report.loadDisplayInfo()
        return report
    }

}

/*
 * Builds one analytics event as a flat JSON object and hands it to the shared BiLogger. Callers
 * create an event through the companion factories, add resources, extras and params, then call
 * doBILog. doBILog fills the JSON in a fixed order (common fields, extras, params, resources),
 * lets an interceptor edit it, and then flushes it. The logger and debug flag live in the
 * companion and are shared by every event, so config has to run before the first flush.
 */
package app.bi

import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject

open class BiEvent(val action: String, private val realTime: Boolean = false){
    /**
     * Both mspm fields are optional; putMspm writes each one only once it has been assigned.
     */
    lateinit var mspm: String
    lateinit var secondaryMspm: String
    /**
     * While these hold "none", putNullable leaves their keys out of the JSON.
     */
    private var alg = "none"
    private var scm = "none"
    private var time = "none"

    /**
     * Stays null until the first addResource; null means no resource keys are written.
     */
    private var resources: MutableList<BiResource>? = null

    private var extras: MutableMap<String, String>? = null
    private var params: Array<out Any?>? = null

    private fun ensureResources() {
        if (resources == null) {
            resources = ArrayList()
        }
    }

    private fun putResources(json: JSONObject) {
        // distinct keeps the first of any resources that share id and type, and numbering starts
        // at 1 over the reduced list, so adding A, B and then a copy of A yields only indexes 1
        // and 2.
        resources?.distinct()?.forEachIndexed { index, bires ->
            bires.writeTo(json, index + 1)
        }
    }

    @JvmOverloads
    fun addResource(isEncrypted: Boolean = false,
                    id: String?,
                    type: String? = "none",
                    name: String? = "none",
                    alg: String? = "none",
                    scm: String? = "none"): BiEvent {
        ensureResources()
        resources?.add(BiResource(isEncrypted, id, type, name, alg, scm))
        return this
    }

    // params hold alternating keys and values
    protected fun putParams(json: JSONObject) {
        val values = params ?: return
        // Keys sit at even positions; a null key skips its pair and a trailing key with no value
        // is dropped, so ["a", 1, null, 2, "b"] writes only a="1".
        for (j in values.indices step 2) {
            if (j + 1 >= values.size) break
            val key = values[j]
            if (key != null) {
                val value = values[j + 1]
                json.putNullable(key.toString(), value?.toString())
            }
        }
    }

    protected fun putExtras(json: JSONObject) {
        extras?.forEach { (key, value)
            ->
            json.putNullable(key, value)
        }
    }

    protected open fun putMspm(json: JSONObject) {
        if (::mspm.isInitialized) {
            // Reading an unassigned lateinit throws; failures are rethrown only when needLog is
            // set.
            try {
                json.put("mspm", mspm)
            } catch (e: RuntimeException) {
                if (needLog) throw e
            }
        }
        if (::secondaryMspm.isInitialized) {
            try {
                json.put("_mspm2", secondaryMspm)
            } catch (e: RuntimeException) {
                if (needLog) throw e
            }
        }
    }

    fun doBILog(view: View? = null, interceptor: ((MutableMap<String, Any>)->Unit)? = null, block: ((BiEvent) ->Unit)? = null) {
        doBILogImp(this, view, interceptor, block)
    }

    fun <T : BiEvent>doBILogImp(bi: T, view: View?, interceptor: ((MutableMap<String, Any>)->Unit)?, block: ((T) ->Unit)?) {
        // The view-derived value is set before block runs, so block can still overwrite it.
        if (view != null) bi.secondaryMspm = SpmTracker.genViewSPM(view)
        block?.invoke(bi)
        val json = JSONObject()
        // Later writers overwrite earlier keys of the same name, so params override extras.
        bi.putCommon(json)
        bi.putExtras(json)
        bi.putParams(json)
        bi.putResources(json)
        // interceptor
        interceptor?.invoke(json)

        // What the interceptor leaves in the map is exactly what gets reported.
        bi.flush(json)
    }

    protected open fun flush(json: JSONObject) {
        val logger = biLogger
        // With no logger, debug mode throws, while otherwise the event is silently dropped by the
        // safe call below.
        if (logger == null && needLog) {
            throw RuntimeException("biLogger has not been initialized")
        }

        if (needLog) {
            Log.d("BILog", "[${action}] ${json.toJSONString()}")
        }

        logger?.report(action, json, realTime)
    }

    open fun putCommon(json: JSONObject) {
        // sysdebug events carry only mspm, with no secondary mspm, alg, scm or time; if mspm is
        // unassigned, the exception is swallowed unless needLog is set.
        if (action == "sysdebug") {
            try {
                json.put("mspm", mspm)
            } catch (e: RuntimeException) {
                if (needLog) throw e
            }
        } else {
            putMspm(json)
            json.putNullable("_alg", alg)
            json.putNullable("_scm", scm)
            json.putNullable("_time", time)
        }
    }

    companion object factory {
        var biLogger: BiLogger? = null
        var defaultHost: String = ""
        var needLog: Boolean = false

        @JvmOverloads
        fun config(logger: BiLogger, _needLog: Boolean, _defaultHost: String = "") {
            biLogger = logger
            needLog = _needLog
            defaultHost = _defaultHost
        }

        /**
         * None of these factories sets realTime, so their events report with realTime false.
         */
        fun actionBI(action: String) = BiEvent(action)
        fun clickBI() = BiEvent("click")
        fun impressBI() = BiEvent("impress")
        fun playStartBI() = BiEvent("playstart")
        fun playEndBI() = BiEvent("playend")
        fun debugBI() = BiEvent("sysdebug")
        fun tabSelectBI() = BiEvent("tabselect")
        fun tabSlideBI() = BiEvent("tabslide")
        fun pullRefreshBI() = BiEvent("pullrefresh")
        fun dragBI() = BiEvent("progressdrag")
        fun longClickBI() = BiEvent("longclick")
        fun slideBI() = BiEvent("slide")
        fun viewStartBI() = BiEvent("viewstart")
        fun viewEndBI() = BiEvent("viewend")
    }

    fun appendTarget(targetId: String?, targetType: String?): BiEvent {
        // name, alg and scm stay "none" and are therefore omitted from the JSON.
        return addResource(id = targetId, type = targetType)
    }

    fun putExtra(key: String, value: String) {
        if (extras == null) extras = HashMap()
        extras?.put(key, value)
    }

    fun setParams(params: Array<out Any?>?) {
        this.params = params
    }
}

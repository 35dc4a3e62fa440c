/*
 * Builds lookup tables that map a tracking spm/scm pair to React Native modules to preload and to
 * actions to run. Loading runs on the executor's thread: the network-derived config, or the copy
 * saved earlier on the same day, is merged with a manual config and indexed into smartConfigBySpm.
 * When intelligent config is enabled, each module's JSON action array is also indexed into
 * actionsBySpm. start begins loading, starts the preloader and registers the tracker callbacks;
 * reloadConfig clears stored preferences and both tables before loading again. Both tables are
 * plain HashMaps, and the code here writes them only inside tasks posted to the executor.
 */
package app.ixdara

import androidx.collection.LruCache
import com.alibaba.fastjson.TypeReference
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.reactnative.ReactNativeBridge
import com.netease.cloudmusic.reactnative.bundle.smart.meta.IntelligentAction
import com.netease.cloudmusic.reactnative.bundle.smart.meta.RNIxdaRaStore
import com.netease.cloudmusic.reactnative.bundle.smart.meta.IxdaRaInfo
import app.track.TrackerDelegate
import app.util4.JsonUtils
import app.ServiceFacade
import org.json.JSONArray
import org.json.JSONException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IxdaRaManager {
    /**
     * Supplies the raw JSON strings for the global, user, manual and saved configs, along with the
     * date of the last save.
     */
    private val bundleStore: RNIxdaRaStore
    private val executor: IxdaRaExecutor
    private val configListener: IxdaRaHandler
    private val intelligentListener: IxdaRaListener
    private val bundleLoader: IxdaRaPreloader
    private val moduleNames: MutableList<String>
    private val stringCache: LruCache<String, String>
    /**
     * One IxdaRaInfo per module for each spm/scm pair. A module that appears again under the
     * same pair is merged into the first entry in parseConfig.
     */
    private val smartConfigBySpm: HashMap<String, HashMap<String, HashMap<String, IxdaRaInfo>>>
    /**
     * Nested as spm, then scm, then event key, then action type, then the list of actions; filled
     * by parseActionArray.
     */
    private val actionsBySpm: HashMap<String, HashMap<String, HashMap<String, HashMap<String, java.util.ArrayList<IntelligentAction>>>>>

    /**
     * Set to true at the end of each parseActionArray call that completes without throwing.
     */
    @Volatile
    private var configParsed: Boolean = false

    init {
        bundleStore = RNIxdaRaStore()
        executor = IxdaRaExecutor()
        configListener = IxdaRaHandler(this)
        intelligentListener = IxdaRaListener(this)
        bundleLoader = IxdaRaPreloader(executor, bundleStore)
        moduleNames = ArrayList()
        stringCache = LruCache<String, String>(200)
        smartConfigBySpm = HashMap<String, HashMap<String, HashMap<String, IxdaRaInfo>>>()
        actionsBySpm =
            HashMap<String, HashMap<String, HashMap<String, HashMap<String, java.util.ArrayList<IntelligentAction>>>>>()
    }

    companion object {
        private var enabled = false

        @JvmStatic
        fun isEnabled(): Boolean {
            return enabled
        }

        /**
         * Returns true only when the bridge config enables smart preload and the custom config
         * service returns true for the key; a missing bridge config or a missing service gives
         * false.
         */
        fun enableIntelligentConfig(): Boolean {
            var value = false
            // A null enableSmartPreload counts as false through the elvis fallback.
            if ((ReactNativeBridge.getConfig()?.enableSmartPreload
                    ?: false) != false
            ) {
                val customConfig =
                    ServiceFacade.getService(ICustomConfig::class.java)
                if (customConfig != null) {
                    if (customConfig.getMainAppCustomConfig(
                            true,
                            "reactNative#enableIntelligentConfigV2"
                        )
                    ) {
                        value = true
                    }
                }
            }
            return value
        }

        /**
         * Needs both the remote switches and the companion's enabled flag.
         */
        fun isEnableIntelligentConfig(): Boolean {
            return enableIntelligentConfig() && isEnabled()
        }
    }

    /**
     * Manual entries are tagged with the strategy "manual", are marked as not needing update, and
     * take their module name from the map key.
     */
    private fun loadCustomConfig(): HashMap<String, java.util.ArrayList<IxdaRaInfo>> {
        val configMap = parseConfigJson(bundleStore.getManualConfig())
        val s = arrayOf("manual")
        for ((key, value) in configMap) {
            for (info in value) {
                info.setNeedUpdate(false)
                info.setStrategy(s)
                info.setModuleName(key)
            }
        }
        IxdaRaLog.debugLog("get smart config from custom config, size: " + configMap.size)
        return configMap
    }

    private fun loadLocalConfig(): HashMap<String, ArrayList<IxdaRaInfo>> {
        val config: HashMap<String, ArrayList<IxdaRaInfo>> =
            parseConfigJson(bundleStore.getSmartConfig())
        IxdaRaLog.debugLog("get smart config from local, size: " + config.size)
        return config
    }

    /**
     * Falls back to an empty JSON object when serialization returns null, so the saved string
     * still parses as a map later.
     */
    private fun serializeConfig(value: HashMap<String, ArrayList<IxdaRaInfo>>): String {
        return JsonUtils.toJsonStringOrNull(value) ?: "{}"
    }

    /**
     * Compared with the saved update date in loadConfig, so the two strings are equal only on the
     * same calendar day.
     */
    private fun getCurrentDate(): String {
        return SimpleDateFormat(
            "yyyy/MM/dd",
            Locale.CHINA
        ).format(Date(System.currentTimeMillis()))
    }

    private fun loadSmartConfigAsync() {
        executor.post { this.loadConfig() }
    }

    private fun loadConfig() {
        IxdaRaLog.debugLog("start get smart config")
        // The network config is fetched at most once a day; otherwise the locally saved copy is used
        val netConfig: HashMap<String, java.util.ArrayList<IxdaRaInfo>> =
            if (bundleStore.getUpdateDate() == getCurrentDate()) this.loadLocalConfig() else this.loadNetConfig()
        // Manual entries are appended to netConfig in place, so parseConfig sees the network
        // entries for a module before its manual ones.
        mergeConfig(netConfig, this.loadCustomConfig())
        IxdaRaLog.debugLog("merge smart config, size: " + netConfig.size)
        parseConfig(netConfig)
        parseIntelligentConfig()
    }

    /**
     * Appends source lists to target lists with the same key; a key found only in the source puts
     * the source's own list object into target. Example: target {A:[x]} and source {A:[y], B:[z]}
     * give {A:[x, y], B:[z]}.
     */
    private fun mergeConfig(
        target: HashMap<String, java.util.ArrayList<IxdaRaInfo>>,
        sourceConfig: HashMap<String, java.util.ArrayList<IxdaRaInfo>>
    ) {
        for ((key, sourceValue) in sourceConfig) {
            if (target.containsKey(key)) {
                val targetValue: java.util.ArrayList<IxdaRaInfo>? = target[key]
                // The safe call covers a key that is present but maps to a null list.
                targetValue?.addAll(sourceValue)
            } else {
                target.put(key, sourceValue)
            }
        }
    }

    /**
     * Adds to smartConfigBySpm without clearing it, so calling it twice without a reset would
     * merge the second config into the first; reloadConfig clears the table first.
     */
    private fun parseConfig(configInner: HashMap<String, java.util.ArrayList<IxdaRaInfo>>) {
        for ((key, value) in configInner) {
            for (info in value) {
                info.setModuleName(key)
                var map: HashMap<String, HashMap<String, IxdaRaInfo>>? =
                    smartConfigBySpm.get(info.getSpm())
                if (map == null) {
                    map = HashMap<String, HashMap<String, IxdaRaInfo>>()
                    smartConfigBySpm.put(info.getSpm(), map)
                }
                var scmMap: HashMap<String, IxdaRaInfo>? = map.get(info.getScm())
                if (scmMap != null) {
                    val old: IxdaRaInfo? = scmMap.get(key)
                    if (old != null) {
                        // Same module registered twice for one spm/scm: union the strategies
                        val newStrategies = info.getStrategy() ?: arrayOf()
                        val oldStrategies = old.getStrategy() ?: arrayOf()
                        val set: MutableSet<String> = HashSet<String>()
                        set.addAll(newStrategies)
                        set.addAll(oldStrategies)
                        old.setStrategy(set.toTypedArray())
                        // Example: an old entry with strategies [global] and needUpdate true,
                        // merged with a new entry with [manual] and false, ends with both
                        // strategies in HashSet order and needUpdate true.
                        old.setNeedUpdate((info.isNeedUpdate() or old.isNeedUpdate()))
                    } else {
                        scmMap.put(key, info)
                    }
                }
                // Reached only when no map existed for this scm, because the branch above never
                // assigns scmMap.
                if (scmMap == null) {
                    scmMap = HashMap<String, IxdaRaInfo>()
                    scmMap.put(key, info)
                    map.put(info.getScm(), scmMap)
                }
            }
        }
        IxdaRaLog.debugLog("parse smart config, size: " + smartConfigBySpm.size)
    }

    /**
     * Each module's value is turned into a string and parsed as a JSON array; a module that fails
     * is skipped with a printed stack trace, but actions added from its earlier elements stay in
     * the table.
     */
    private fun parseIntelligentConfig() {
        if (!enableIntelligentConfig()) return
        for ((key, value) in IntelligentConfigStore.getAllConfigs()) {
            try {
                val array = JSONArray(value.toString())
                parseActionArray(key, array)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each element needs a "refer" object and an "actions" object, and each action needs
     * "actionTypes" and "params"; if any is missing, getJSONObject or getJSONArray throws and the
     * rest of the array is abandoned. Missing spm, scm, action or type values are tolerated by
     * optString.
     */
    @Throws(JSONException::class)
    private fun parseActionArray(moduleName: String, jsonArray: JSONArray) {
        val length = jsonArray.length()
        for (i in 0..<length) {
            val configJsonObj = jsonArray.getJSONObject(i)
            val referObj = configJsonObj.getJSONObject("refer")
            val spm = referObj.optString("spm")
            val scm = referObj.optString("scm")
            var scmEventMap = actionsBySpm[spm]
            if (scmEventMap == null) {
                scmEventMap = HashMap<String, HashMap<String, HashMap<String, ArrayList<IntelligentAction>>>>()
                actionsBySpm[spm] = scmEventMap
            }
            var eventActionsMap = scmEventMap[scm]
            if (eventActionsMap == null) {
                eventActionsMap = HashMap<String, HashMap<String, ArrayList<IntelligentAction>>>()
                scmEventMap[scm] = eventActionsMap
            }
            val actionJsonObj = configJsonObj.getJSONObject("actions")
            var iterator = actionJsonObj.keys()
            while (iterator.hasNext()) {
                val eventKey = iterator.next()
                val actionsArray = actionJsonObj.getJSONArray(eventKey)
                var actionsByType: HashMap<String, ArrayList<IntelligentAction>>? =
                    eventActionsMap[eventKey]
                if (actionsByType == null) {
                    actionsByType = HashMap<String, ArrayList<IntelligentAction>>()
                    eventActionsMap[eventKey] = actionsByType
                }
                var len = actionsArray.length()
                for (j in 0..<len) {
                    val actionObj = actionsArray.getJSONObject(j)
                    val actionTypes = actionObj.getJSONArray("actionTypes")
                    len = actionTypes.length()
                    for (k in 0..<len) {
                        val actionType = actionTypes.optString(k)
                        var actions: ArrayList<IntelligentAction>? = actionsByType[actionType]
                        if (actions == null) {
                            actions = ArrayList<IntelligentAction>()
                            actionsByType[actionType] = actions
                        }
                        val actionId = actionObj.optString("action")
                        val params = actionObj.getJSONObject("params")
                        val type = actionObj.optString("type")
                        // A separate IntelligentAction is added for each listed type, so an action
                        // with types [a, b] appears in both the a list and the b list.
                        actions.add(IntelligentAction(moduleName, actionId, params, type))
                    }
                }
            }
        }
        configParsed = true
    }

    /**
     * A null parse result becomes an empty map, so callers can iterate without checking.
     */
    private fun parseConfigJson(data: String): HashMap<String, java.util.ArrayList<IxdaRaInfo>> {
        val result: HashMap<String, ArrayList<IxdaRaInfo>>? =
            JsonUtils.parseObjectWithType(SmartConfigTypeRef(), data)
        return result ?: HashMap()
    }

    fun postDelayed(runnable: Runnable, duration: Long) {
        executor.postDelayed(runnable, duration)
    }

    /**
     * Runs on the executor thread, so the clearing cannot interleave with a load already queued
     * there. The tables must be cleared because parseConfig and parseActionArray only add entries.
     */
    fun reloadConfig() {
        executor.post {
            IxdaRaLog.debugLog("start get smart config")
            bundleStore.clearPreferences()
            smartConfigBySpm.clear()
            actionsBySpm.clear()
            loadConfig()
        }
    }

    /**
     * The intelligent filter is registered only if that config is enabled at start time; the
     * config handler is always set.
     */
    fun start() {
        loadSmartConfigAsync()
        bundleLoader.start()
        if (enableIntelligentConfig()) {
            TrackerDelegate.getInstance().addFilter(intelligentListener)
        }
        TrackerDelegate.getInstance().setHandler(configListener)
    }

    /**
     * Global and user preload entries are both marked as needing update and are tagged "global" or
     * "user". User lists are appended to the global ones, so a module in both ends up with its
     * global entries first.
     */
    private fun loadNetConfig(): HashMap<String, java.util.ArrayList<IxdaRaInfo>> {
        val userPreload: HashMap<String, java.util.ArrayList<IxdaRaInfo>> =
            parseConfigJson(bundleStore.getUserPreload())
        var s = arrayOf("user")
        run {
            for ((_, value) in userPreload) {
                for (info in value) {
                    info.setNeedUpdate(true)
                    info.setStrategy(s)
                }
            }
        }
        val config: HashMap<String, java.util.ArrayList<IxdaRaInfo>> =
            parseConfigJson(bundleStore.getGlobalPreload())
        s = arrayOf("global")
        run {
            for ((_, value) in config) {
                for (info in value) {
                    info.setNeedUpdate(true)
                    info.setStrategy(s)
                }
            }
        }
        mergeConfig(config, userPreload)
        // An empty result is not saved with today's date, so the next load fetches from the
        // network again instead of using the local copy.
        if (config.size > 0) {
            bundleStore.saveSmartConfig(this.serializeConfig(config), getCurrentDate())
        }
        IxdaRaLog.debugLog("get smart config from net, size: " + config.size)
        return config
    }

    /**
     * The named subclass captures the full generic type. This lets fastjson build IxdaRaInfo
     * elements instead of plain maps.
     */
    private class SmartConfigTypeRef :
        TypeReference<HashMap<String, ArrayList<IxdaRaInfo>>>() {
    }
}

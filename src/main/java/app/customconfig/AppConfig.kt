package app.customconfig

import android.util.Log
import app.ThreadUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.util.TypeUtils

/**
 * The remote config of one app key. The config JSON and its version live in CustomConfigStorage;
 * this keeps the parsed JSON of the stored text. appKey null is the legacy single config.
 */
class AppConfig(private val appKey: String?, private val appVersion: String?) {

    interface ConfigListener {
        fun onConfigChanged(config: JSONObject)
    }

    @Volatile
    private var config: JSONObject? = null

    private fun config(): JSONObject {
        return config ?: parse(CustomConfigStorage.getConfig(appKey)).also { config = it }
    }

    private fun parse(text: String): JSONObject {
        return try {
            JSON.parseObject(text) ?: JSONObject()
        } catch (e: Exception) {
            Log.e(TAG, "bad stored config of $appKey: ${e.message}")
            JSONObject()
        }
    }

    fun currentVersion(): Int = CustomConfigStorage.getVersion(appKey)

    fun appVersion(): String? = appVersion

    /**
     * The stored version drops to 0 while the config stays, so the next MConfig-Info header
     * with any version downloads the full config again.
     */
    fun invalidate() {
        CustomConfigStorage.saveConfig(appKey, CustomConfigStorage.getConfig(appKey), 0)
    }

    /**
     * A config fetched in full (the delivery endpoint); the version stays as it is.
     */
    fun update(json: JSONObject) {
        CustomConfigStorage.saveConfigOnly(appKey, json.toJSONString())
        config = json
    }

    /**
     * A downloaded config text that passed its checksum, and the version it belongs to.
     */
    fun updateConfig(text: String, version: Int) {
        val json = parse(text)
        CustomConfigStorage.saveConfig(appKey, text, version)
        config = json
    }

    /**
     * keys[0] is the config name (e.g. "log#onceUploadTimeout1028"); each further key reads a
     * field of the JSON object found so far. A missing value, or one that does not convert to the
     * default's type, gives defaultValue.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getConfigValue(defaultValue: T, vararg keys: String): T {
        if (keys.isEmpty()) {
            return defaultValue
        }
        var value: Any? = config()
        for (key in keys) {
            value = (value as? Map<*, *>)?.get(key) ?: return defaultValue
        }
        if (defaultValue == null) {
            return value as T
        }
        return try {
            TypeUtils.castToJavaBean(value, (defaultValue as Any).javaClass) as T ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * Reads on a worker thread and hands the value to callback there.
     */
    fun <T> getConfigValueAsync(defaultValue: T, callback: (value: T) -> Unit, vararg keys: String) {
        ThreadUtils.execute {
            callback(getConfigValue(defaultValue, *keys))
        }
    }

    /**
     * One line for the debug list: version and number of config entries.
     */
    fun getSummary(): String {
        return "v${currentVersion()} (${config().size} keys)"
    }

    /**
     * For the debug detail screen: whether no config has been received yet (the fallback, empty
     * config is in use) and the config entries.
     */
    fun getDetails(): Pair<Boolean, Map<String, Any?>?> {
        val json = config()
        val fallback = currentVersion() == 0 && json.isEmpty()
        return fallback to json
    }

    private companion object {
        const val TAG = "AppConfig"
    }
}

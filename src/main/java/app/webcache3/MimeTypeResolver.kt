/*
 * Maps a URL or path to a MIME type by trying three sources in order: the platform MimeTypeMap, a
 * fixed table of a few web asset extensions, and then a table read from the app's remote custom
 * config under "warp#warpMimeType". The config table is held in memory. It is loaded on the first
 * lookup that reaches it while it is still empty, and reloaded whenever the custom-config-change
 * broadcast arrives. The receiver is registered once, when the object is first accessed.
 */
package app.webcache3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.webkit.MimeTypeMap
import com.alibaba.fastjson.JSONObject
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import java.util.LinkedHashMap
import app.AppContext
import app.ServiceFacade

object MimeTypeResolver {

    /**
     * These fallbacks are consulted only after MimeTypeMap returns null for the extension.
     */
    private val mimeTypes = mapOf(
        "glb" to "model/gltf-binary",
        "js" to "application/javascript",
        "cconb" to "application/octet-stream",
        "wasm" to "application/wasm",
    )

    /**
     * Holds the last non-empty config table; a load that comes back empty or fails leaves the old
     * contents in place.
     */
    private var cachedMimeTypes = linkedMapOf<String, String>()

    init {
        val configChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                refreshCache()
            }
        }
        val filter = IntentFilter("com.netease.cloudmusic.action.CUSTOM_CONFIG_CHANGE")
        RegisterReceiverUtils.registerReceiver(AppContext.getInstance().applicationContext, configChangeReceiver, filter)
    }

    private fun loadCustomMimeTypes(): Map<String, String>? {
        try {
            val configMap = LinkedHashMap<String, String>()
            val customConfig = ServiceFacade.getService(ICustomConfig::class.java)
            // A config value that is not a JSON object produces an empty map rather than null.
            val customMimeTypes = (customConfig?.getMainAppCustomConfig(JSONObject(), "warp#warpMimeType")) as? JSONObject
            if (!customMimeTypes.isNullOrEmpty()) {
                customMimeTypes.forEach { (key, value) ->
                    configMap[key] = value.toString()
                }
            }

            return configMap
        } catch (t: Throwable) {
            return null
        }
    }

    private fun getExtension(path: String): String {
        // With no dot, the whole path is returned; for example, "a/b.min.js" gives "js".
        return path.substringAfterLast(".")
    }

    private fun refreshCache() {
        loadCustomMimeTypes().let {
            if (!it.isNullOrEmpty()) {
                cachedMimeTypes.clear()
                cachedMimeTypes.putAll(it)
            }
        }
    }

    fun getMimeType(path: String): String? {
        // getFileExtensionFromUrl returns an empty string for paths it cannot handle; in that case
        // the manual split below is used instead.
        var extension: String? = MimeTypeMap.getFileExtensionFromUrl(path).ifEmpty { null }
        if (extension == null) {
            extension = getExtension(path)
        }

        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.apply {
            return this
        }
        return mimeTypes[extension] ?: run {
            // Only an empty cache triggers a load, so once it is filled, new config values arrive
            // only through the broadcast.
            if (cachedMimeTypes.isEmpty()) {
                refreshCache()
            }
            cachedMimeTypes[extension]
        }
    }
}

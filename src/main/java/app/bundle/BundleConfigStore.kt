/*
 * Stores each bundle's JSON configuration in one shared-preferences file, keyed by bundle name.
 * loadBundleConfig runs in the background: it reads a file whose path comes from the meta's module
 * name and version, parses it and hands the object to saveConfig. saveConfig stores the object's
 * string form. getConfig reads that string back and parses it again. Both paths reach the
 * preference file only through getPreferences.
 */
package app.bundle

import android.content.SharedPreferences
import app.ServiceFacade
import app.persistence3.PreferenceProvider
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import rn.bundle.untar.BundlePaths
import java.io.File

object BundleConfigStore {

    private val preferenceName = "com.netease.moyi.perisistence.BundleConfigPreference"
    private val defaultValue = true

    fun loadBundleConfig(
        bundleName: String?,
        meta: BundleMetaInfo?
    ) {
        // The call returns at once; the read and parse run later in a GlobalScope coroutine, so
        // callers cannot tell when or whether the config was saved.
        GlobalScope.launch {
            if (bundleName.isNullOrEmpty() || meta == null) {
                return@launch
            }

            val path = BundlePaths.bundlePath(meta.moduleName, meta.version)
            var config: JSONObject? = null
            try {
                val configContent = File(path).readText()
                config = JSONObject(configContent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            config?.let {
                saveConfig(bundleName, it)
            }
        }
    }

    /**
     * Returns an empty object when the key is absent or the stored text is not valid JSON, so
     * callers never get null.
     */
    fun getConfig(bundleName: String): JSONObject {
        return try {
            //读取已经存在的配置
            val configDefaultValue = "{}"
            val configString = getPreferences().getString(bundleName, configDefaultValue)
            JSONObject(configString)
        } catch (e: Exception) {
            //创建新的空的配置
            JSONObject()
        }
    }

    fun getPreferences(): SharedPreferences {
        return ServiceFacade.getService(PreferenceProvider::class.java)
            .getPreference(preferenceName, defaultValue)
    }

    /**
     * 保存配置到本地存储
     */
    fun saveConfig(bundleName: String, config: JSONObject) {
        // apply() writes in the background, and the new string replaces any earlier value for the
        // same bundle name.
        getPreferences().edit()
            .putString(bundleName, config.toString())
            .apply()
    }
}

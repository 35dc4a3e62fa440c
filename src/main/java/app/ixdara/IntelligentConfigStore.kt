/*
 * Stores each module's intelligentConfig array as a JSON string in single-process preferences
 * keyed by module name, and returns all stored entries unfiltered.
 */
package app.ixdara

import org.json.JSONException
import org.json.JSONObject
import rn.prefs.PrefsProvider

/**
 * 智能配置存储管理
 * 负责从应用配置中提取和持久化智能配置
 */
object IntelligentConfigStore {
    // 获取单进程偏好设置
    private val preferences = PrefsProvider.getSingleProcessPreferences(
        "com.netease.common.rn.intelligent.single.process"
    )

    /**
     * 获取所有已保存的配置
     */
    fun getAllConfigs(): Map<String, *> {
        return preferences.all
    }

    /**
     * 保存应用的智能配置
     * 仅在智能配置功能启用时保存
     */
    fun saveIntelligentConfig(moduleName: String, appJson: JSONObject?) {
        // 检查功能是否启用
        if (!IxdaRaManager.enableIntelligentConfig()) return
        if (appJson == null) return

        try {
            // 检查配置是否存在并提取
            if (appJson.has("intelligentConfig") && !appJson.isNull("intelligentConfig")) {
                // apply writes in the background, and saving again for the same module replaces
                // its string. A value that is not an array throws JSONException and stores
                // nothing.
                preferences.edit().putString(
                    moduleName, appJson.getJSONArray("intelligentConfig").toString()
                ).apply()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

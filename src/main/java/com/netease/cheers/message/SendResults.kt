/*
 * Decides whether an IM send succeeded from its callback extension. A nonzero response code is an
 * error unless the extension's JSON matches a sender-visibility rule from custom config, which
 * turns it into success; otherwise the business error code decides. A rule is an object of dotted
 * paths to expected values, and one fully matching rule is enough.
 */
package com.netease.cheers.message

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.INetworkService
import nim.message.getNestedJsonObject
import app.ServiceLocator

class SendResults {

    companion object {

        /**
         * 错误码为 0 时表示发送成功
         */
        fun checkSendSuccessByNimSdk(
            extension: CallbackExtension?,
            extensionJson: String? = null
        ): Boolean = parseSendErrorCodeByNimSdk(extension, extensionJson) == 0

        /**
         * - 0 ok
         * - other for error code
         */
        private fun parseSendErrorCodeByNimSdk(
            extension: CallbackExtension?,
            extensionJson: String? = null
        ): Int {
            // No extension counts as success.
            extension ?: return 0

            extension.responseCode?.let { responseCode ->
                if (responseCode != 0) {
                    // Use the caller's JSON when given, else serialize the extension with the
                    // network service's Moshi adapter.
                    val json = if (extensionJson.isNullOrBlank()) {
                        ServiceLocator.getService(INetworkService::class.java)
                            .moshi
                            .adapter(CallbackExtension::class.java)
                            .toJson(extension)
                    } else {
                        extensionJson
                    }
                    // For example, responseCode 7 with a matching rule yields 0, and with no
                    // matching rule it yields 7.
                    return if (!checkSelfVisibility(json)) {
                        responseCode
                    } else {
                        0
                    }
                }
            }

            // Reached when responseCode is null or 0; a missing bizExt or errorCode gives 0.
            return extension.bizExt?.errorCode ?: 0
        }

        /**
         * 按配置的规则判断数据是否对发送者可见：
         * 某条规则中所有 "a.b.c" 路径对应的值都与配置值相等时返回 true
         */
        fun checkSelfVisibility(dataJsonString: String): Boolean {
            // Unparseable JSON, or JSON that parses to null, means not visible.
            val parsed = try {
                JSON.parseObject(dataJsonString)
                    ?: return false
            } catch (_: Exception) {
                return false
            }
            val visibilityRules = ServiceLocator.getService(ICustomConfig::class.java)
                .getCustomSettingConfig(JSONArray(), "global#imSenderVisibilityRule")
            if (visibilityRules.isEmpty()) {
                return false
            }
            // return@rule abandons only the current rule; the first rule whose conditions all
            // match returns true.
            visibilityRules.forEach rule@{
                if (it is JSONObject) {
                    for ((condition, value) in it.entries) {
                        // Blank paths and null values are skipped and don't count against a rule,
                        // so a rule with only such entries matches.
                        if (condition.isNullOrBlank() || value == null) {
                            continue
                        }
                        val parts = condition.split(".").toTypedArray()
                        // Navigate through nested JSON objects
                        var current: JSONObject? = parsed
                        var actual: Any? = null
                        // For "a.b.c" it descends into a, then b, and reads c; once current is
                        // null, actual stays null.
                        for (index in parts.indices) {
                            val path = parts[index]
                            if (index != parts.size - 1) {
                                current = current?.let { parent ->
                                    parent.getNestedJsonObject(path)
                                }
                            } else {
                                actual = current?.get(path)
                            }
                        }

                        if (actual != value) {
                            return@rule
                        }
                    }
                    return true
                }
            }
            return false
        }

    }

}

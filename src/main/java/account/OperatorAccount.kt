/*
 * Checks whether a user id appears in a privilege list that ServiceLocator's custom config
 * returns, queried again on each call with an empty JSONArray as the default.
 */
package account

import app.ServiceLocator
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

class OperatorAccount {

    companion object {

        fun isOperatorAccount(userId: String): Boolean {
            val appCustomConfig = ServiceLocator.getService(ICustomConfig::class.java).getAppCustomConfig(
                "ONEjWKowTLZihcED",
                JSONArray(),
                "global#privilegeAccountList"
            )
            if (appCustomConfig.isNotEmpty()) {
                appCustomConfig.forEach {
                    // Entries that are not objects or have no userId are skipped, and the first
                    // exact string match returns true.
                    if (it is JSONObject) {
                        if (it.containsKey("userId")) {
                            if (userId == it.getString("userId")) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }
}

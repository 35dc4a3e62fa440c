/*
 * Supplies the account service with its endpoint, keys, product name and client id, mostly as
 * fixed strings. The keys and product come from one shared AppOpenInfo.
 */
package account.init

import appinfo.AppOpenInfo

class AppConfig {

    companion object {
        /**
         * Created on first use, then shared by the three key and product getters.
         */
        private val appOpenInfo by lazy { AppOpenInfo() }
        fun host() = "https://reg.service.example"
        fun hostDomain() = "reg.service.example"
        fun ursPublicKey(): String = appOpenInfo.ursServerPubkey
        fun productPrivateKey(): String = appOpenInfo.ursClientPrikey
        fun productName(): String = appOpenInfo.ursProduct
        fun googleClientId(): String = "YOUR_CLIENT_ID.apps.googleusercontent.com"
    }

}

/*
 * Registers a CustomConfigImpl as the ICustomConfig service, built from an optional extension
 * whitelist, an optional app key alias and app key pairs.
 */
package app.customconfig

import app.ServiceFacade
import com.netease.cloudmusic.core.customconfig.CustomConfigImpl
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

object CustomConfigInstaller {

    @JvmStatic
    fun install(
        extWhiteList: ExtWhiteList?,
        appKeyAlias: AppKeyAlias?,
        vararg pairs: Pair<String, String>
    ) {
        ServiceFacade.registerInstance(
            ICustomConfig::class.java,
            CustomConfigImpl(
                extWhiteList,
                appKeyAlias,
                *pairs
            )
        )
    }

    /**
     * Same as install with a null alias. The vararg is spread again so each pair is passed on
     * separately.
     */
    @JvmStatic
    fun installWithDefaults(extWhiteList: ExtWhiteList?, vararg pair: Pair<String, String>) {
        install(extWhiteList, null, *pair)
    }
}

package com.netease.core.anticheat

import android.content.Context
import anticheat.AntiCheatCallback
import anticheat.AntiCheatModule
import anticheat.AntiCheatProvider
import anticheat.AntiCheatService2
import anticheat.AntiFraudManager
import anticheat.CheatModel
import anticheat.InterceptorFactory
import anticheat.ServiceBean
import anticheat.TokenManager
import anticheat.TokenService
import okhttp3.Interceptor

/**
 * The token service over several anti-cheat suppliers, one CheatModel each (AntiCheatService.config):
 * supplier 0 is the watchman collector (AntiCheatModule), 1 the device fingerprint
 * (AntiFraudManager), 2 the HTProtect SDK (TokenManager). Each model's params may switch its
 * interceptor off ("enableInterceptor" false) and name the header it puts the token in
 * ("keyName").
 */
class MultiAntiCheatServiceImpl : TokenService {

    private val beans = mutableListOf<ServiceBean>()

    fun config(vararg models: CheatModel) {
        beans.clear()
        for (model in models) {
            beans.add(ServiceBean(model, serviceFor(model.supplier)))
        }
    }

    override fun init() {
        for (bean in beans) {
            bean.service.init(bean.cheatModel.context, bean.cheatModel.param, bean.cheatModel.callback)
        }
    }

    override fun updateConfig() {
        for (bean in beans) {
            bean.service.updateConfig()
        }
    }

    /**
     * The token of the first model of that supplier; "" when none is configured.
     */
    override fun getAvailableToken(supplier: Int): String {
        val bean = beans.firstOrNull { it.cheatModel.supplier == supplier } ?: return ""
        return bean.service.getAvailableToken()
    }

    override fun getInterceptor(): List<Interceptor> {
        return beans.filter { it.cheatModel.param["enableInterceptor"] as? Boolean ?: true }
            .map {
                val model = it.cheatModel
                it.service.createInterceptor(model.type, model.matchMode, model.param["keyName"] as? String ?: "")
            }
    }

    private fun serviceFor(supplier: Int): AntiCheatService2 = when (supplier) {
        0 -> ProviderService(supplier, AntiCheatModule,
            init = { context, config, callback -> AntiCheatModule.init(context, config, callback) },
            update = { AntiCheatModule.refreshStatus() })
        1 -> ProviderService(supplier, AntiFraudManager,
            init = { context, config, callback -> AntiFraudManager.init(context, config, callback) },
            update = { AntiFraudManager.updateConfig() })
        2 -> ProviderService(supplier, TokenManager,
            init = { context, config, callback -> TokenManager.init(context, config, callback) },
            update = { TokenManager.applyCallbackStatus() })
        else -> throw IllegalArgumentException("anti-cheat supplier $supplier is not supported")
    }

    /**
     * One supplier's provider as a service: its interceptors come from InterceptorFactory.
     */
    private class ProviderService(
        private val supplier: Int,
        private val provider: AntiCheatProvider,
        private val init: (Context, Map<String, Any>, AntiCheatCallback) -> Unit,
        private val update: () -> Unit
    ) : AntiCheatService2 {

        override fun createInterceptor(type: Int, matchMode: Int, keyName: String): Interceptor {
            return InterceptorFactory.createInterceptor(supplier, type, matchMode, provider, keyName)
        }

        override fun init(context: Context, config: Map<String, Any>, antiCheatCallback: AntiCheatCallback) {
            init.invoke(context, config, antiCheatCallback)
        }

        override fun updateConfig() {
            update.invoke()
        }

        override fun getAvailableToken(): String {
            return provider.getDefaultToken()
        }
    }
}

/*
 * Routes display data to one Scheduler per data class. init or init2 stores a BarConfig per class
 * and builds a scheduler for each one. schedule then runs the data through that config's
 * interceptor chains and filters and enqueues a DecodeResult stamped with the current time. Every
 * lookup uses the data's exact runtime class as the key, so supertypes never match, and until init
 * runs the empty config makes schedule only log.
 */
package com.netease.cloudmusic.pelvidex

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.netease.cloudmusic.INoProguard
import app.log2.DebugLog
import app.pelvidex.core.BarConfig
import app.pelvidex.core.BarScheduler
import app.pelvidex.core.BooleanInterceptorChain
import app.pelvidex.core.Scheduler
import msgbarcore.ServiceLocator
import app.pelvidex.core.TextInterceptorChain

/**
 * 一个页面可能有多种业务数据，按数据类型分别配置
 */
class PelviDexService<T : Any> : INoProguard {

    private val store = ViewModelStore()

    val owner = object : ViewModelStoreOwner { override val viewModelStore = store }
    val viewModelStoreOwner: ViewModelStoreOwner
        get() = owner

    private var config: Map<Class<*>, BarConfig<T>> = emptyMap()

    private var scheduler = mapOf<Class<*>, Scheduler<T>>()

    /**
     * Reads the entry that init stores under Any::class.java, and is null when only init2 with
     * other keys was used.
     */
    val pelviDexConfig: BarConfig<T>?
        get() = config[Any::class.java]

    val pelviDexConfig2: Map<Class<*>, BarConfig<T>>
        get() = config

    /**
     * Calling stop before resume restarts the scheduler for this exact class. Nothing happens when
     * no scheduler is registered.
     */
    fun consume(data: T) {
        val scheduler = scheduler[data::class.java]
        if (scheduler != null) {
            scheduler.stop()
            scheduler.resume()
        }
    }

    fun init(config: BarConfig<T>) = init2(mapOf(Any::class.java to config))

    fun init2(configs: Map<Class<*>, BarConfig<T>>) {
        this.config = configs
        val scheduler = mutableMapOf<Class<*>, Scheduler<T>>()
        val testConfig = configs.mapKeys { entry ->
            entry.value?.run {
                // A null schedulerFactory, or a factory that returns null, falls back to a
                // BarScheduler built on the same ServiceLocator.
                val serviceLocator = ServiceLocator(this)
                scheduler[entry.key] =
                    schedulerFactory?.invoke(serviceLocator)
                        ?: BarScheduler(serviceLocator)
            }
        }
        // Schedulers from an earlier init2 call are dropped from this map without release being
        // called on them.
        this.scheduler = scheduler
    }

    fun release() {
        // Calls release on each scheduler but keeps the map, so later calls still reach the same
        // scheduler objects.
        this.scheduler.mapValues { entry ->
            entry.value?.release()
        }
    }

    fun releaseSingle(data: T) {
        this.scheduler.get(data::class.java)?.release()
    }

    /**
     * [data]需要展示的数据
     * @param dropInvoke 如果拦截了，拦截完成以后做一些事情
     */
    fun schedule(data: T, dropInvoke: (() -> Unit)?) {
        val key = data::class.java
        // With no config for the class only the log on the elvis branch runs, and dropInvoke is
        // not called.
        config[key]?.also { config ->
            kotlin.run {
                // Only a true result from the footer chain lets the data go on to the filters and
                // the header text.
                BooleanInterceptorChain(
                    data,
                    config.footerItems
                ).proceed().apply {
                    if (this) {
                        // Both filters must return true. If either one returns false, control
                        // falls through to dropInvoke.
                        if (config.showFilter.invoke(data) && config.hideFilter.invoke(data)) {
                            val headerDecodeResult = TextInterceptorChain(
                                data,
                                config.headerItems
                            ).proceed()
                            val decodeResult = DecodeResult(
                                data,
                                headerDecodeResult,
                                System.currentTimeMillis()
                            )
                            // If no scheduler exists for the key, the data is discarded here
                            // without calling dropInvoke, because the return below still runs.
                            this@PelviDexService.scheduler[key]?.enqueue(decodeResult)
                            // Because also, run and apply are inline, this return leaves schedule
                            // itself, which skips dropInvoke.
                            return // enqueued; return directly
                        }
                    }
                    dropInvoke?.invoke()
                }
            }
        } ?: DebugLog.logDebug("PelviDexService", "no config and don't show ")
    }

    fun showing(clazz: Class<*>): Boolean {
        // Reports the scheduler's isReady, or false when no scheduler exists for the class.
        return this.scheduler[clazz]?.isReady() ?: false
    }
}

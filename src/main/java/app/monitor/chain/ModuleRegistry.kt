package app.monitor.chain

import com.netease.cloudmusic.monitor.startup.Module

/**
 * 能注册Module的角色
 */
interface ModuleRegistry {
    /**
     * 检测是否已注册
     */
    fun hasModule(name: String) : Boolean

    /**
     * 注册模块
     */
    fun registerModule(module: Module)
}

package anticheat

/**
 * 用于监听业务层安全策略的变化
 */
interface AntiCheatCallback {
    /**
     * @return 当前开关（关闭后，拦截器不注入）
     */
    fun isEnabled(): Boolean

    /**
     * @return 业务可配置注入的url列表
     */
    fun getPaths(): List<String>

    /**
     * @return 默认为空列表
     */
    fun getHeaders(): List<Pair<String, String>> = emptyList()
}

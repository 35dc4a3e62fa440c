package anticheat

/**
 * Interceptors inject only when isAvailable is above 0. The default getToken returns "", so
 * pair-mapped paths then get a blank token.
 */
interface AntiCheatProvider {

    /**
     * 可用状态
     * <0 不可用
     * >0 可用
     */
    fun isAvailable(): Int

    /**
     * 获取token
     */
    fun getDefaultToken(): String

    /**
     * 按businessId获取token
     */
    fun getToken(businessId: String): String = ""

    /**
     * 获取paths
     */
    fun getPaths(): List<String>

    /**
     * 获取路径与businessId的对应关系
     */
    fun getTokenPairs() : List<Pair<String, String>> = emptyList()
}

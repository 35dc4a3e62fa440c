package app.monitor.chain

/**
 * 存在name属性
 */
interface NamedItem {

    /**
     * 获取chain名称
     */
    fun getChainName(): String
}

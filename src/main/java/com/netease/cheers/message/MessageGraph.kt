package com.netease.cheers.message

/**
 * 消息图：按 id 保存节点，节点之间通过 prev/next 的 id 相连
 * 通过 [Builder] 创建，[add] 添加节点，[seal] 之后节点的 next 列表完整
 */
class MessageGraph<Data> private constructor(
    val sessionName: String, // 会话名，用于区分不同的图
    val rawTag: String, // 日志 tag
) {

    private val nodes = LinkedHashMap<String, MessageGraphNode<Data>>()

    /**
     * next lists handed to the factory; filled in from the prev lists of later nodes
     */
    private val nextIds = HashMap<String, MutableList<String>>()

    private var sealed = false

    /**
     * 添加节点
     * @param factory 节点工厂
     * @param prevMap 节点 id 到其前置节点 id 列表
     */
    fun add(factory: MessageGraphNode.Factory<Data>, prevMap: Map<String, List<String>>): MessageGraph<Data> {
        check(!sealed) { "graph $sessionName is sealed" }
        prevMap.forEach { (id, prev) ->
            val next = nextIds.getOrPut(id) { mutableListOf() }
            val node = factory.create(id, prev, next)
            node.graph = this
            nodes[id] = node
            prev.forEach { p ->
                val list = nextIds.getOrPut(p) { mutableListOf() }
                if (!list.contains(id)) list.add(id)
            }
        }
        return this
    }

    /**
     * 完成构建，之后不能再添加节点
     */
    fun seal(): MessageGraph<Data> {
        sealed = true
        return this
    }

    fun findNode(id: String): MessageGraphNode<Data>? = nodes[id]

    class Builder<Data>(
        private val sessionName: String = "",
        private val rawTag: String = "",
    ) {
        fun build(): MessageGraph<Data> = MessageGraph(sessionName, rawTag)
    }
}

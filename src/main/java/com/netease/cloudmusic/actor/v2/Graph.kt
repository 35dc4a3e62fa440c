/*
 * Models a directed graph of nodes keyed by string ids, built link by link and then frozen into an
 * adjacency matrix. Builder collects links in a MapSnapshot. build turns that into a
 * MatrixSnapshot, wraps it in an ExtendSnapshot, creates a new Graph over it, attaches each node
 * and logs a dump. Nodes answer neighbour questions by asking their graph, which forwards to its
 * snapshot. Extend nodes are a separate per-id set of ActionNodes, reachable only when the
 * snapshot is an ExtendSource.
 */
package com.netease.cloudmusic.actor.v2

import app.util4.AppUtils

/**
 * Forwards every neighbour query to its snapshot. The constructor is private, so instances are
 * either a Builder (itself a Graph over its mutable snapshot) or the graph that Builder.build
 * returns.
 */
open class Graph<Item> private constructor(protected val snapshot: Snapshot<Item>) {

    var logger: Logger2? = null
    /**
     * Read once when the graph is created and gates only the findNextExtendNodes messages; logDump
     * writes whenever a logger is set.
     */
    private var logEnabled = AppUtils.isDebuggable()

    private fun log(message: String) {
        logger?.log(message)
    }

    fun logDump() {
        log(snapshot.dump())
    }

    fun getNextIds(id: String): Set<String> {
        return snapshot.getNextIds(id)
    }

    /**
     * Only snapshots implementing ExtendSource have extend nodes. A Builder over its MapSnapshot
     * always takes the else branch, while a graph from build wraps an ExtendSnapshot and reads its
     * per-id sets.
     */
    @Suppress("UNCHECKED_CAST")
    fun findNextExtendNodes(id: String): Set<ActionNode<Any?>> {
        return when (snapshot) {
            is ExtendSource -> snapshot.getExtendNodes(id).also { if (logEnabled) log("findNextExtendNodes, id=${id}, size=${it.size}") }
            else -> emptySet<ActionNode<Any?>>().also { if (logEnabled) log("findNextExtendNodes, id=${id}, not supported") }
        }
    }

    fun getNextNodes(id: String): Set<Node<Item>> {
        return snapshot.getNextNodes(id)
    }

    fun getPrevIds(id: String): Set<String> {
        return snapshot.getPrevIds(id)
    }

    /**
     * Doubles as a Graph over its mutable snapshot, so queries made before build see the map form;
     * the edge and logger methods return this for chaining.
     */
    class Builder<Item>(snapshot: MutableSnapshot<Item> = MapSnapshot()) : Graph<Item>(snapshot) {

        @Suppress("UNCHECKED_CAST")
        private val builder: MutableSnapshot<Item>
            get() = snapshot as MutableSnapshot<Item>

        /**
         * Requires the snapshot to be a MapSnapshot, because the cast throws for any other
         * MutableSnapshot. Nodes are attached to the new graph, not to this Builder, and are
         * visited in the map's iteration order, which for the default LinkedHashMap is
         * first-insertion order.
         */
        fun build(onEach: ((Node<Item>) -> Unit)?): Graph<Item> {
            val snapshot = MatrixSnapshot.from(builder as MapSnapshot<Item>)
            val graph = Graph(ExtendSnapshot(snapshot))
            // Copied before the dump below so it goes to the logger the builder used.
            graph.logger = this.logger
            snapshot.nodes.values.forEach { node ->
                node.attach(graph)
                onEach?.invoke(node)
            }
            // Runs after every node is attached because the node lines of the dump read prevIds
            // and nextIds through each node's graph property.
            graph.logDump()
            return graph
        }

        fun addEdge(from: Node<*>, to: Node<*>): Builder<Item> {
            builder.addEdge(from, to)
            return this
        }

        fun addEdges(from: Node<*>, to: List<Node<*>>): Builder<Item> {
            builder.addEdges(from, to)
            return this
        }

        fun withLogger(logger: Logger2?): Builder<Item> {
            this.logger = logger
            return this
        }
    }

    /**
     * A node that also carries an optional callback taking a source node, a data value and the
     * node itself; ExtendSource hands out sets of these.
     */
    interface ActionNode<Item> : Node<Item> {
        val action: ((from: Node<Any?>, data: Any?, node: ActionNode<Item>) -> Unit)?
    }

    /**
     * The default neighbour properties are recomputed on each read through graph and are empty
     * while graph is null.
     */
    interface Node<Item> {
        val id: String

        val item: Item

        val graph: Graph<Item>?

        val prevIds: Set<String> get() = graph?.getPrevIds(id) ?: emptySet()

        val nextIds: Set<String> get() = graph?.getNextIds(id) ?: emptySet()

        val nextNodes: Set<Node<Item>> get() = graph?.getNextNodes(id) ?: emptySet()

        fun attach(graph: Graph<Item>?)
    }

    interface Snapshot<Item> {
        fun getNextNodes(id: String): Set<Node<Item>>

        fun getNextIds(id: String): Set<String>

        fun getPrevIds(id: String): Set<String>

        fun dump(): String
    }

    interface ExtendSource {
        fun getExtendNodes(id: String): Set<ActionNode<Any?>>
    }

    /**
     * Stores links in an n×n matrix indexed by positions in order, the sorted node ids. A cell is
     * 0 for no link, 1 when the row id points to the column id, -1 for the reverse, and 2 for
     * both. Example: with a→b and b→a, order is [a, b]; the first edge writes m[0][1]=1 and
     * m[1][0]=-1, the second merges both cells to 2, so a and b are each other's next and
     * previous.
     */
    open class MatrixSnapshot<Item>(val nodes: Map<String, Node<Item>>, val order: Array<String>, val matrix: Array<IntArray>) : Snapshot<Item> {

        override fun getNextNodes(id: String): Set<Node<Item>> {
            return getNextIds(id).mapNotNull { nodes[it] }.toSet()
        }

        override fun getPrevIds(id: String): Set<String> {
            // Predecessors are the negative cells and the cells marked 2 in the id's own row. The id must be a node key,
            // because indexOf returns -1 otherwise and the row lookup throws.
            return matrix[order.indexOf(id)].mapIndexed { index, i -> if (i < 0 || i == 2) order[index] else null }.filterNotNull().toSet()
        }

        companion object {
            /**
             * Keeps the new value when the cell is empty or already holds it, so writing the same
             * link twice changes nothing; two different non-zero values become 2. A self-loop a→a
             * writes 1 and then -1 into one cell and ends as 2.
             */
            private fun mergeCell(cell: Int, value: Int): Int {
                return if (cell == 0 || cell == value) value else 2
            }

            fun <Item> from(snapshot: MapSnapshot<Item>): MatrixSnapshot<Item> {
                return from(snapshot.nodes, snapshot.edges)
            }

            /**
             * Every link endpoint must be a key of nodes, or indexOf gives -1 and the write
             * throws. Ids mapped to an empty set write nothing.
             */
            fun <Item> from(nodes: Map<String, Node<Item>>, edges: Map<String, Set<String>>): MatrixSnapshot<Item> {
                // Sorting makes indices independent of map iteration order, so the same node set
                // always yields the same order array.
                val order = nodes.keys.sorted().toTypedArray()
                val matrix = Array(nodes.size) { IntArray(nodes.size) { 0 } }
                // row marks its successors with 1, each successor's row marks the predecessor with -1
                edges.forEach { (from, to) ->
                    to.forEach { toNodeId ->
                        val fromIndex = order.indexOf(from)
                        val toIndex = order.indexOf(toNodeId)
                        // Each edge writes two cells: 1 in the source row and -1 in the target
                        // row, or 2 where a cell is both. Next and previous lookups then each read just one row.
                        matrix[fromIndex][toIndex] = mergeCell(matrix[fromIndex][toIndex], 1)
                        matrix[toIndex][fromIndex] = mergeCell(matrix[toIndex][fromIndex], -1)
                    }
                }
                // toMap copies nodes, so later edits to the builder's map do not change this
                // snapshot.
                return MatrixSnapshot(nodes.toMap(), order, matrix)
            }
        }

        /**
         * Positive cells, 1 and 2, are successors. Like getPrevIds, this throws for an id outside
         * order, whereas MapSnapshot returns an empty set.
         */
        override fun getNextIds(id: String): Set<String> {
            return matrix[order.indexOf(id)].mapIndexed { index, i -> if (i > 0) order[index] else null }.filterNotNull().toSet()
        }

        override fun dump(): String {
            // The header uses toString, which embeds the content-based hashCode, so equal
            // snapshots print the same tag.
            val builder = StringBuilder().also { it.appendLine("dump:\n${this}") }
            appendNodes(builder)
            appendMatrix(builder)
            return builder.toString()
        }

        /**
         * Arrays are compared by content, so separately built snapshots with the same links are
         * equal when their node maps are also equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as MatrixSnapshot<*>
            if (!matrix.contentDeepEquals(other.matrix)) return false
            if (!order.contentEquals(other.order)) return false
            if (nodes != other.nodes) return false
            return true
        }

        override fun hashCode(): Int {
            var result = matrix.contentDeepHashCode()
            result = 31 * result + order.contentHashCode()
            result = 31 * result + nodes.hashCode()
            return result
        }

        override fun toString(): String {
            return "Snapshot()@${hashCode()}"
        }

        private fun appendNodes(builder: StringBuilder) {
            order.forEachIndexed { index, id ->
                nodes[id]?.run {
                    builder.append("  +- [${index}] ${id}: ${this.javaClass.name}\n")
                    // Indices are positions in order and match the rows printed by appendMatrix.
                    builder.append("  |    +- Prev: (${prevIds.size}), ${prevIds.joinToString(", ") { "[${order.indexOf(it)}]" }}\n")
                    builder.append("  |    +- Next: (${nextIds.size}), ${nextIds.joinToString(", ") { "[${order.indexOf(it)}]" }}\n")
                }
            }
        }

        private fun appendMatrix(builder: StringBuilder) {
            builder.append("matrix |  ")
            builder.appendLine(order.indices.joinToString(separator = "   ") { "[$it]" })
            builder.append("-------+-")
            (0..<order.size).forEach { builder.append("-----") }
            builder.appendLine()
            matrix.forEachIndexed { index, ints ->
                builder.append("  ${if (index < 10) " $index" else "$index"}   |  ")
                // A 2 cell prints as +, the same as a one-way outgoing link.
                builder.appendLine(ints.joinToString("   ") { if (it == 0) "O" else if (it > 0) "+" else "-" })
            }
        }
    }

    /**
     * Adjacency-list form used while building: edges maps a source id to the ids it points to, and
     * previous ids are found by scanning every set.
     */
    class MapSnapshot<Item>(val nodes: MutableMap<String, Node<Item>> = mutableMapOf(), val edges: MutableMap<String, MutableSet<String>> = mutableMapOf()) : MutableSnapshot<Item> {

        companion object {
            fun <Item> from(snapshot: MatrixSnapshot<Item>): MapSnapshot<Item> {
                return from(snapshot.nodes, snapshot.order, snapshot.matrix)
            }

            /**
             * Rebuilds links from positive cells only, so -1 cells are skipped and a 2 cell still
             * gives its outgoing link. Every node key gets an entry, empty if it has no
             * successors. Matrix to map therefore restores exactly the links that
             * MatrixSnapshot.from wrote.
             */
            fun <Item> from(nodes: Map<String, Node<Item>>, order: Array<String>, matrix: Array<IntArray>): MapSnapshot<Item> {
                val edges: MutableMap<String, MutableSet<String>> = mutableMapOf()
                nodes.keys.forEach { id ->
                    val row = matrix[order.indexOf(id)]
                    val nextRow = row.mapIndexed { index, value -> if (value > 0) order[index] else null }.filterNotNull().toSet()
                    edges.getOrPut(id, { mutableSetOf() }).addAll(nextRow)
                }
                return MapSnapshot(nodes.toMutableMap(), edges)
            }
        }

        /**
         * Stores an empty set for an unseen id, so even a getNextIds read adds a key to edges;
         * such keys write nothing in MatrixSnapshot.from.
         */
        private fun edgesOf(id: String): MutableSet<String> {
            return edges.getOrPut(id, { mutableSetOf() })
        }

        /**
         * Stores both endpoints under their ids, replacing any node already kept under that id,
         * then records the link by id only.
         */
        @Suppress("UNCHECKED_CAST")
        override fun addEdge(from: Node<*>, to: Node<*>): MapSnapshot<Item> {
            if (from != null && to != null) {
                nodes[from.id] = from as Node<Item>
                nodes[to.id] = to as Node<Item>
                edgesOf(from.id).add(to.id)
            }
            return this
        }

        override fun addEdges(from: Node<*>, to: List<Node<*>>): MapSnapshot<Item> {
            to.forEach { node ->
                addEdge(from, node)
            }
            return this
        }

        override fun getNextNodes(id: String): Set<Node<Item>> {
            return getNextIds(id).mapNotNull { nodes[it] }.toSet()
        }

        /**
         * Returns the set held in edges itself, not a copy.
         */
        override fun getNextIds(id: String): Set<String> {
            return edgesOf(id)
        }

        /**
         * Costs time proportional to all stored links and returns an empty set for an id that
         * nothing points to.
         */
        override fun getPrevIds(id: String): Set<String> {
            return edges.mapNotNull { (key, value) -> if (value.contains(id)) key else null }.toSet()
        }

        override fun dump(): String {
            val builder = StringBuilder().also { it.appendLine("dump:\n${this}") }
            nodes.forEach { (id, node) ->
                node.run {
                    builder.append("  +- ${this.javaClass.name}: ${id}\n")
                    builder.append("  |    +- Prev: (${prevIds.size}), ${prevIds.joinToString(", ") { it }}\n")
                    builder.append("  |    +- Next: (${nextIds.size}), ${nextIds.joinToString(", ") { it }}\n")
                }
            }
            return builder.toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as MapSnapshot<*>
            if (nodes != other.nodes) return false
            if (edges != other.edges) return false
            return true
        }

        override fun hashCode(): Int {
            var result = nodes.hashCode()
            result = 31 * result + edges.hashCode()
            return result
        }

    }

    interface MutableSnapshot<Item> : Snapshot<Item> {
        fun addEdges(from: Node<*>, to: List<Node<*>>): Snapshot<Item>

        fun addEdge(from: Node<*>, to: Node<*>): Snapshot<Item>
    }

    /**
     * Delegates the three neighbour queries and the dump to the wrapped snapshot. It adds a
     * private map from an id to a set of ActionNodes, which getExtendNodes reads, returning an
     * empty set for ids without an entry.
     */
    class ExtendSnapshot<Item>(private val snapshot: Snapshot<Item>) : Snapshot<Item>, ExtendSource {

        private val extendEdges: MutableMap<String, MutableSet<ActionNode<Any?>>> = mutableMapOf()

        companion object Factory {

            // Builds the matrix form first, so MatrixSnapshot.from's rule that every endpoint must
            // be a node key applies here too.
            fun <Item> from(nodes: Map<String, Node<Item>>, edges: Map<String, Set<String>>): ExtendSnapshot<Item> {
                return ExtendSnapshot(MatrixSnapshot.from(nodes, edges))
            }

            fun <Item> from(snapshot: MapSnapshot<Item>): ExtendSnapshot<Item> {
                return from(snapshot.nodes, snapshot.edges)
            }
        }

        override fun getNextNodes(id: String): Set<Node<Item>> {
            return snapshot.getNextNodes(id)
        }

        override fun getNextIds(id: String): Set<String> {
            return snapshot.getNextIds(id)
        }

        override fun getExtendNodes(id: String): Set<ActionNode<Any?>> {
            return extendEdges[id] ?: emptySet()
        }

        override fun getPrevIds(id: String): Set<String> {
            return snapshot.getPrevIds(id)
        }

        /**
         * Appends one line per source id and one per action node, giving its class name and graph,
         * after the wrapped dump.
         */
        override fun dump(): String {
            return StringBuilder(snapshot.dump())
                    .append("extends: ${extendEdges.size}\n")
                    .apply {
                        extendEdges.forEach { (t, u) ->
                            append("  +- ${t}\n")
                            u.forEach { node ->
                                append("       +- ${node.id}: ${node::class.java.simpleName}, graph=${node.graph}\n")
                            }
                        }
                    }
                    .toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ExtendSnapshot<*>
            if (snapshot != other.snapshot) return false
            if (extendEdges != other.extendEdges) return false
            return true
        }

        override fun hashCode(): Int {
            var result = snapshot.hashCode()
            result = 31 * result + extendEdges.hashCode()
            return result
        }
    }
}

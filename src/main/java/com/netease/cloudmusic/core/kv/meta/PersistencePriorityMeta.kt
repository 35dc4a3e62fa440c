/*
 * Pairs a strategy object with a tag and an integer priority so entries can be sorted. Sorting
 * uses priority alone, while equality and hashing use all three fields, so sorted order and
 * equality can disagree.
 */
package com.netease.cloudmusic.core.kv.meta

class PersistencePriorityMeta(
    val strategy: Any,
    val tag: String,
    val priority: Int
) : Comparable<PersistencePriorityMeta> {
    /**
     * Ascending by priority: 1 sorts before 5. Entries with equal priority compare as 0 even when
     * their strategy or tag differ.
     */
    override fun compareTo(other: PersistencePriorityMeta): Int {
        return when {
            priority > other.priority -> {
                1
            }
            priority < other.priority -> {
                -1
            }
            else -> {
                0
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersistencePriorityMeta) return false

        if (strategy != other.strategy) return false
        if (tag != other.tag) return false
        if (priority != other.priority) return false

        return true
    }

    override fun hashCode(): Int {
        var result = strategy.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + priority
        return result
    }

    override fun toString(): String {
        return "PersistencePriorityMeta(strategy=$strategy, tag=$tag, priority=$priority)"
    }
}

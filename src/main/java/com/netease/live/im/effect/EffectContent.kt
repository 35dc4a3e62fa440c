package com.netease.live.im.effect

/**
 * One effect to apply to another message, the target, found by its dash-free uuid. Effects order
 * by timestamp, so the newest sorts highest.
 */
interface EffectContent : Comparable<EffectContent> {
    fun targetId(): String

    fun timestamp(): Long

    override fun compareTo(other: EffectContent): Int = DefaultComparator.compare(this, other)

    object DefaultComparator : Comparator<EffectContent> {
        override fun compare(o1: EffectContent, o2: EffectContent): Int {
            return o1.timestamp().compareTo(o2.timestamp())
        }
    }
}

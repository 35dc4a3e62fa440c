/*
 * Supplies items grouped by string key, tagged with a Head (default) or Tail position.
 */
package com.netease.appcommon.widget

abstract class SectionSource<T>(val position: SectionPosition = SectionPosition.Head) {

    enum class SectionPosition {
        Head, Tail
    }

    abstract fun groups(): Map<String, List<T>>
}

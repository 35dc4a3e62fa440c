/*
 * One list row: a title or content type, optional data and its letter.
 */
package com.netease.appcommon.widget

internal class SectionItem<T>(
    val viewType: ViewType,
    val data: T? = null,
    val letter: Char,
    val isAdditional: Boolean = false,
    val additionalTitle: String = "",
)

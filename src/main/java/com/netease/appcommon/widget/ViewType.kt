/*
 * Row kinds in a sectioned list: section titles and content rows.
 */
package com.netease.appcommon.widget

enum class ViewType {
    Title, Content
}

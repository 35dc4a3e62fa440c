/*
 * Profile item of view type Space carrying a single integer value.
 */
package com.netease.cheers.profile.person.meta

data class SpaceItem(
    val data: Int
) : IPersonItem() {

    init {
        viewType = PageKey.Space
    }
}

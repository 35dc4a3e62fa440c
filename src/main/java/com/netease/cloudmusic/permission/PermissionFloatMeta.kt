/*
 * Holds an editable title and content pair, both empty by default.
 */
package com.netease.cloudmusic.permission

import com.netease.cloudmusic.INoProguard

data class PermissionFloatMeta(
    var title: String = "",
    var content: String = ""
): INoProguard

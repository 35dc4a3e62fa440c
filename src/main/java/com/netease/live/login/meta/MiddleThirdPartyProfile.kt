/*
 * Mutable model for a third-party account's id, name and avatar URL, all of which may be null.
 */
package com.netease.live.login.meta

import com.netease.cloudmusic.common.framework.AbsModel

class MiddleThirdPartyProfile(
    var id: String? = null,
    var name: String? = null,
    var avatarUrl: String? = null
) : AbsModel() {

    override fun toString(): String {
        return "id:$id; name:$name, avatarUrl:$avatarUrl"
    }

}

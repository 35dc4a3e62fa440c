/*
 * A checkable language option whose ILanguage name() returns its name field.
 */
package com.netease.cheers.profile.meta

import com.netease.cheers.user.i.meta.ILanguage
import com.netease.cloudmusic.common.framework.AbsModel

class ProfileLanguage(val name: String, var checked: Boolean, var desc: String = "") : AbsModel(),
    ILanguage {
    override fun name() = name
}

package com.netease.cheers.profile.person.meta

import com.netease.cloudmusic.common.framework.AbsModel

/**
 * One row of another user's page. Each subclass sets its viewType in init.
 */
abstract class IPersonItem : AbsModel() {

    var viewType: PageKey? = null
}

/*
 * Pairs an optional AwsSuccessKey with an optional url, both null by default.
 */
package com.netease.cloudmusic.core.iaws

import com.netease.cloudmusic.common.framework.AbsModel

data class FinalAwsSuccessMeta(
    var key: AwsSuccessKey? = null,
    var url: String? = null
) : AbsModel()

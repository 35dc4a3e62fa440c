/*
 * Carries one integer status field, which defaults to 1 when no value is supplied.
 */
package com.netease.cheers.profile.setting.privacy

import com.netease.cloudmusic.INoProguard

class MisaRoResult(
    val status: Int = 1
) : INoProguard

/*
 * Pairs a Profile with a location code and LocationDto, both reassignable, without setting
 * viewType.
 */
package com.netease.cheers.profile.person.meta

import com.netease.cheers.user.i.meta.LocationDto
import com.netease.cheers.user.i.meta.Profile

class PersonUserInfo(
    val userBase: Profile? = null,
    var location: Int? = null,
    var locationDto: LocationDto? = null,
) : IPersonItem()

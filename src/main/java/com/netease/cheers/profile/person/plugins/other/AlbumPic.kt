/*
 * Holds one album picture address as a single-field data value marked INoProguard.
 */
package com.netease.cheers.profile.person.plugins.other

import com.netease.cloudmusic.INoProguard

data class AlbumPic(val picUrl: String) :INoProguard

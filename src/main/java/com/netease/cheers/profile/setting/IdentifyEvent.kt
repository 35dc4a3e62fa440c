/*
 * Immutable event carrying whether verification succeeded; equality compares only that flag.
 */
package com.netease.cheers.profile.setting

import com.netease.cloudmusic.INoProguard

data class IdentifyEvent(val verifySuccess: Boolean) : INoProguard

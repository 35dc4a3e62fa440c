/*
 * Task configuration holding an action code and the reward's worth and unit, alongside three
 * action-code string constants.
 */
package com.netease.cheers.message.impl.config.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

const val Real_Man_Code = "human_certification"

const val Fill_Info_Code = "complete_info"
const val Fill_Avatar_Code = "upload_profile_photo"

data class TaskConfig(
    var actionCode: String? = null,
    var rewardWorth: String? = null,
    var rewardUnit: String? = null
) : INoProguard, Serializable

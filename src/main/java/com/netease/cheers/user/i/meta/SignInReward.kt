/*
 * Rewards for one sign-in day; the list may be null.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard

data class SignInReward(val day: Int, val rewards: List<Reward>?) : INoProguard

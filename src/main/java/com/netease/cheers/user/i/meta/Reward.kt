/*
 * One reward item: optional name, icon string and amount.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard

data class Reward(val name: String?, val icon: String, val amount: Int) : INoProguard

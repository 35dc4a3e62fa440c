/*
 * Mutable holder of one CPU name, a clock value and a RAM value.
 */
package com.netease.cloudmusic.phone.meta

import com.netease.cloudmusic.INoProguard

data class PhoneLevelInfo(var cpuName: String = "", var mHz: Int = 0, var ram: Int = 0) : INoProguard

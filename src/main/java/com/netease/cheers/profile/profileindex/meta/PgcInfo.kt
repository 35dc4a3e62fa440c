/*
 * Carries a pgc level, daily mission state, and word and video flags.
 */
package com.netease.cheers.profile.profileindex.meta

import com.netease.cloudmusic.INoProguard

data class PgcInfo(
  val allDailyMissionAccomplish: Boolean = true,

  val pgcLevel: Int = -1,

  val wordPgc: Boolean = false,

  val videoPgc: Boolean = false
) : INoProguard {

  /**
   * False with the defaults; true once either flag is true.
   */
  val pgc: Boolean
    get() {
      return wordPgc || videoPgc
    }
}

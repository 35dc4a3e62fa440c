/*
 * Contract for reading the current user's login state, id, number and gender.
 */
package com.netease.cloudmusic.party.vchat.core

import com.netease.cloudmusic.INoProguard

interface ISessionProvider : INoProguard {
    fun isLogin(): Boolean

    fun getUserId(): String

    fun getUserNo(): Int

    fun getGender(): Int?
}

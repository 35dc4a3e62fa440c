/*
 * Combines the home and abroad login contracts into one interface and adds generic SDK setup and
 * log registration.
 */
package com.netease.live.login.interfaces

import android.content.Context
import com.netease.cloudmusic.INoProguard
import support.AppSettingEventHandler
import support.ContactRemovedEvent

interface ILiveLogin : ILiveHomeLogin, ILiveAbroadLogin, INoProguard {

    fun <T> initSdk(context: Context, initer: AppSettingEventHandler<T>)

    fun registerLog(log: ContactRemovedEvent)

}

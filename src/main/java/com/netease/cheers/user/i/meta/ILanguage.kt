/*
 * Declares a single name() accessor and also extends INoProguard.
 */
package com.netease.cheers.user.i.meta

import com.netease.cloudmusic.INoProguard

interface ILanguage : INoProguard {

    fun name(): String

}

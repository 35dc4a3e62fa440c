/*
 * Serializable wrapper around a single integer translation setting type.
 */
package com.netease.cheers.message.impl.translate.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TranslateSetting(var type: Int) : Serializable, INoProguard

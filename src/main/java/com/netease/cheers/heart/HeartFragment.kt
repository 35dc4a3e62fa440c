/*
 * Declares a memberless fragment; all of its behaviour comes from FragmentBase.
 */
package com.netease.cheers.heart

import androidx.compose.runtime.internal.StabilityInferred
import com.netease.appcommon.base.FragmentBase

@StabilityInferred(parameters = 0)
class HeartFragment : FragmentBase()

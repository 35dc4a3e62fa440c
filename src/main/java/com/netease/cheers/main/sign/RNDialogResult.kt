/*
 * Model carrying a single protocol string fixed at construction.
 */
package com.netease.cheers.main.sign

import com.netease.cloudmusic.common.framework.AbsModel

class RNDialogResult(val protocol: String) : AbsModel()

package com.netease.cloudmusic.core.nim2.wrapper

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * A message handed over in wrapped form; raw is the SDK message inside.
 */
interface MsgWrapper {
    val raw: IMMessage?
}

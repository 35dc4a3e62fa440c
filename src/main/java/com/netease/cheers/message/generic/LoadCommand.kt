/*
 * Mutable shared base for loads: anchor message, message count and remote flag.
 */
package com.netease.cheers.message.generic

import com.netease.nimlib.sdk.msg.model.IMMessage

abstract class LoadCommand(var anchor: IMMessage?, var count: Int, var remote: Boolean) : Command

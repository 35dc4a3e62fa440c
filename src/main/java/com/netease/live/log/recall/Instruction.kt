package com.netease.live.log.recall

/**
 * One offline instruction fetched from the server: its operation id, and the instruction itself as
 * a JSON string (name, version, app and the command's fields), as RecallManager handles it.
 */
class Instruction(
    val operationId: Long = 0,
    val instruction: String? = null
)

package com.netease.live.log.recall

/**
 * Thrown on the main thread by the goDie instruction, so the app process ends.
 */
class GoDieException(val operationId: Long, val content: String) :
    RuntimeException("goDie, operationId=$operationId, content=$content")

package com.netease.cheers.message.impl.session2.meta

/**
 * These are keys into the contact extension map. EXT_INTI also holds the intimacy number.
 */
const val EXT_LAST_MSG_TIME = "LAST_MSG_TIME"
const val EXT_INTI = "EXT_INTI"

const val FIRST_LOAD = "FIRST_LOAD"
const val FIRST_LOAD_NOT_REPLY = "FIRST_LOAD_NOT_REPLY"

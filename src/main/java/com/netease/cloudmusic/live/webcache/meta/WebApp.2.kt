package com.netease.cloudmusic.live.webcache.meta

const val WEB_APP = "webApp"

const val EXTRA_KEY_VERSION = "keyVersion"

const val TYPE_KEY_VERSION = "keyVersionType"

/**
 * Preload type identifiers; PRELOAD_TYPE_QUERY below belongs to the same set.
 */
const val PRELOAD_TYPE_RPC = "RPC"
const val PRELOAD_TYPE_API = "API"
const val PRELOAD_TYPE_IMAGE = "IMAGE"

const val DYNAMIC_SO = "dynamicSo"

const val PRELOAD_TYPE_QUERY = "QUERY"

package com.netease.cheers.message.impl.session2.meta

/**
 * Each key's value equals its constant's name. They are private, so nothing outside this file can
 * use them.
 */
private const val KEY_AVATAR = "KEY_AVATAR"

private const val KEY_NAME = "KEY_NAME"

private const val KEY_BIRTHDAY = "KEY_BIRTHDAY"
private const val KEY_COUPLE_TASK = "KEY_COUPLE_TASK"
private const val KEY_MUTUAL = "KEY_MUTUAL"

private const val KEY_COUPLE = "KEY_COUPLE"
private const val KEY_CACHE_CONTENT = "KEY_CACHE_CONTENT"
private const val KEY_TOP = "KEY_TOP"
private const val KEY_TOP_TIME = "KEY_TOP_TIME"
private const val KEY_MESSAGE_DIRECTION = "KEY_MESSAGE_DIRECTION"
private const val KEY_UID = "KEY_UID"

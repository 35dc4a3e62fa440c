/*
 * Integer codes for social account types and for bind and unbind operations, reachable from Java
 * through SnsBindInfoKt.
 */
@file:JvmName("SnsBindInfoKt")

package com.netease.live.login.meta

const val SNS_TYPE_PHONE = 1
const val SNS_TYPE_WEIBO = 2
const val SNS_TYPE_QQ = 5
const val SNS_TYPE_WECHAT = 10
const val SNS_TYPE_MUSIC = 15
const val SNS_BIND = 100
const val SNS_UNBIND = 200

package com.netease.cheers.message

/* 消息标记接口 */
interface MessageTag

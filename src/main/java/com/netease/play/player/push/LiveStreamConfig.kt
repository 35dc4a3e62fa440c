package com.netease.play.player.push

/**
 * Stream settings of a push; PushDataSource carries none (its config is always null).
 */
class LiveStreamConfig

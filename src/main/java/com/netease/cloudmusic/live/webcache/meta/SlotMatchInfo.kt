package com.netease.cloudmusic.live.webcache.meta

/**
 * The idle time slot a moment fell in: slotKey names it by weekday and raw bounds, e.g.
 * "MONDAY_09:00_18:00"; percent is that slot's chance, 0 to 100.
 */
data class SlotMatchInfo(val slotKey: String, val percent: Int)

package com.netease.appcommon.dialog

import java.io.Serializable

/**
 * Range of dates DatePickDialog offers, passed in its arguments; months are 1-based.
 */
class Boundary(
    val maxYear: Int,
    val minYear: Int,
    val maxMonth: Int,
    val maxDay: Int,
    val minMonth: Int,
    val minDay: Int
) : Serializable

/*
 * Pairs each real-people check state with its integer value.
 */
package com.netease.cheers.user.i.meta

enum class RealPeopleStatus(val value: Int) {
    Not(0),
    Success(1),
    Fail(2),
    Doing(3)
}

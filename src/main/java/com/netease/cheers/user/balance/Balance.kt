/*
 * Holds a user's coin and free-chat balances, both defaulting to -1.
 */
package com.netease.cheers.user.balance

import com.netease.cloudmusic.INoProguard

class Balance(var coinBalance: Long = -1L, var freeChatBalance: Long = -1L) : INoProguard

/*
 * Shows or clears the launcher badge count through BadgeUtils, ignoring any exception thrown.
 */
package com.netease.appservice.badge

import android.content.Context
import badge2.BadgeDisplay
import badge2.BadgeUtils
import com.netease.cloudmusic.INoProguard

class BadgeService : BadgeDisplay, INoProguard {

    override fun showBadge(context: Context, count: Int) {
        // Failures are swallowed by runCatching, so callers never see an error.
        runCatching { BadgeUtils.setBadgeCount(context, count) }
    }

    override fun removeBadge(context: Context) {
        runCatching { BadgeUtils.clearBadge(context) }
    }

}

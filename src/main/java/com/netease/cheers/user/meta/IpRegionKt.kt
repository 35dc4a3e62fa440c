@file:JvmName("IpRegionKt")

package com.netease.cheers.user.meta

import app.prefs3.AppPrefs
import app.util4.AppUtils

// Debug builds can force the result through mock switches
val IpRegion?.isOverseas: Boolean get() {
    if (AppUtils.isDebuggable()) {
        val store = AppPrefs.store
        // The in-country mock is checked first and wins when both switches are on.
        if (store.get("mock_ip_in_country", false)) return false
        if (store.get("mock_ip_overseas", false)) return true
    }
    // A null receiver or a null code also yields true.
    return this?.regionCode != "CN"
}

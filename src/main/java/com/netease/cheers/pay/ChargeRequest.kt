/*
 * Charge request for one product id, stamped with its creation time.
 */
package com.netease.cheers.pay

import android.os.SystemClock
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class ChargeRequest(
        var productId: Long? = null
) : Serializable, INoProguard {

    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it, and a copy gets a
     * fresh timestamp.
     */
    val start = SystemClock.elapsedRealtime()

}

package app.util4

import android.content.Context
import android.telephony.TelephonyManager
import app.AppContext

/**
 * The mobile network operator the device is registered on, read from TelephonyManager. Both
 * values are empty when there is no telephony service or no registered network.
 */
object CarrierUtils {

    private fun telephony(): TelephonyManager? {
        return AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }

    /**
     * MCC + MNC, e.g. "46001".
     */
    @JvmStatic
    fun carrierCode(): String {
        return runCatching { telephony()?.networkOperator }.getOrNull().orEmpty()
    }

    /**
     * Display name of the operator, e.g. "China Unicom".
     */
    @JvmStatic
    fun carrierName(): String {
        return runCatching { telephony()?.networkOperatorName }.getOrNull().orEmpty()
    }
}

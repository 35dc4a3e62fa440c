package appinfo

import android.content.pm.PackageManager
import app.AppContext

/**
 * The app's account-service (URS) product name and key pair, read from the application's
 * manifest meta-data (URS_PRODUCT, URS_SERVER_PUBKEY, URS_CLIENT_PRIKEY) when created; a value the
 * manifest does not carry is "".
 */
class AppOpenInfo {

    private val metaData = try {
        val context = AppContext.getContext()
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    } catch (e: Exception) {
        null
    }

    val ursProduct: String = metaData?.getString("URS_PRODUCT").orEmpty()

    val ursServerPubkey: String = metaData?.getString("URS_SERVER_PUBKEY").orEmpty()

    val ursClientPrikey: String = metaData?.getString("URS_CLIENT_PRIKEY").orEmpty()
}

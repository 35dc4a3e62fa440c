package network2

import app.network.callback.MoshiFactory
import com.squareup.moshi.Moshi

/**
 * What the HTTP log writes its records with.
 */
object NetworkLogUtils {
    /**
     * The app's Moshi, which writes the Kotlin record classes.
     */
    val moshi: Moshi
        get() = MoshiFactory.getMoshi()
}

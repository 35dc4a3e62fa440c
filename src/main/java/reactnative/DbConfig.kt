package reactnative

/**
 * React Native settings shared by the bundle store and the rncache API.
 */
object DbConfig {
    /**
     * RN runtime the app embeds; the rncache API answers with bundles built for it (see
     * setRnVersionFromUrl: "0.70" bundles).
     */
    const val RN_SDK = "0.70"

    /**
     * Reported with bundle events.
     */
    const val sdkVersion = RN_SDK

    /**
     * The bundle store's database file is rn-<namePrefix>.db.
     */
    const val namePrefix = "bundle"
}

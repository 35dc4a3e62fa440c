package app.network.callback

import com.netease.cloudmusic.network.retrofit.NullSafeAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The app's Moshi: null-safe strings and primitives first, then Kotlin classes (their generated
 * adapters when present, reflection otherwise).
 */
object MoshiFactory {
    private val moshiLazy = lazy { createMoshi() }

    /**
     * A new instance on every call.
     */
    fun createMoshi(): Moshi {
        return Moshi.Builder()
            .add(NullSafeAdapter)
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * One instance shared by every caller, created on first use.
     */
    fun getMoshi(): Moshi {
        return moshiLazy.value
    }
}

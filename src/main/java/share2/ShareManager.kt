/*
 * Keeps one ShareConfig and a cache of share platforms keyed by name, built on demand from that
 * config or registered from outside. selectPlatform must run before share and onActivityResult,
 * which act only on the currently selected platform; getPlatform looks up or builds a platform
 * without selecting it. Platforms built before setConfig keep the config they were constructed
 * with.
 */
package share2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.netease.cloudmusic.share.framework.PlatformInfo
import com.netease.cloudmusic.share.framework.PlatformShare
import com.netease.cloudmusic.share.framework.ShareConfig
import com.netease.cloudmusic.share.framework.ShareContent2
import share4.FacebookShare
import share4.InstagramShare
import share4.InstagramStoryShare
import share4.MessengerShare
import share4.TwitterShare
import share4.WhatsAppShare

object ShareManager {
    var config: ShareConfig = ShareConfig.ShareConfigBuilder().build()
        private set
    private var currentPlatform: PlatformShare? = null
    /**
     * Values may be null: unknown names cache null, so every later lookup tries to create the
     * platform again.
     */
    private val platforms = mutableMapOf<String, PlatformShare?>()

    private fun createPlatform(platform:String?) :PlatformShare? {
        // Keys are matched exactly as written here; any other key gives null.
        return when (platform) {
            "facebook" -> FacebookShare(config)
            "instagram" -> InstagramShare(config)
            "instagram_story" -> InstagramStoryShare(config)
            "messenger" -> MessengerShare(config)
            "whatsapp" -> WhatsAppShare(config)
            "twiter" -> TwitterShare(config)
            else -> null
        }
    }

    /**
     * With an unknown key the current platform becomes null, so share then returns false.
     */
    fun selectPlatform(key:String){
        if (platforms[key] == null){
            platforms[key] = createPlatform(key)
        }
        currentPlatform = platforms[key]
        currentPlatform?.platformName = key
    }

    fun getPlatform(platform: String?): PlatformInfo? {
        if (platform.isNullOrEmpty()) return null
        if (platforms[platform] == null){
            platforms[platform] = createPlatform(platform)
        }
        return platforms[platform]
    }

    /**
     * The context is not used; only the stored config is replaced.
     */
    fun setConfig(context: Context?, config: ShareConfig) {
        this.config = config
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (currentPlatform is FacebookShare) {
            (currentPlatform as? FacebookShare)?.handleResult(requestCode, resultCode, data)
        }
    }

    /**
     * Releases every cached platform and the current one, then clears the selection; the cache map
     * itself stays filled.
     */
    fun release(){
        platforms.values.forEach {
            it?.release()
        }
        currentPlatform?.release()
        currentPlatform = null
    }

    fun registerPlatform(name: String?, platformInfo: PlatformShare?) {
        name?.let {
            platforms[it] = platformInfo
        }
    }
    /**
     * Returns false when no platform is selected, otherwise whatever the selected platform's share
     * returns.
     */
    fun share(activity:Activity, content: ShareContent2) :Boolean{
        return currentPlatform?.run {
            share(activity, content)
        }?:false
    }
}

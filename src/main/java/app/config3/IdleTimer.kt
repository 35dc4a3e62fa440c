package app.config3

import app.ServiceFacade
import app.webcache3.WebAppCacheStore
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.live.webcache.meta.IdleControlMeta
import java.util.concurrent.ConcurrentHashMap

/**
 * Decides whether now is an idle time for background package downloads, from the per-weekday
 * time slots of the "warp#idleControl" custom config of the app (kept in the web app cache store
 * so it holds before the config center answers).
 */
class IdleTimer(private val appKey: String) {

    @Volatile
    private var meta: IdleControlMeta? = null

    /**
     * One roll per slot, so every check inside the same slot gives the same answer.
     */
    private val decisions = ConcurrentHashMap<String, Boolean>()

    /**
     * null when no idle control is configured (callers then use the config's idle hours); false
     * outside every slot; inside a slot, its percent decides (0 never, 100 always, else one roll).
     */
    fun isIdle(): Boolean? {
        val control = meta ?: return null
        val slot = control.matchSlotAt(System.currentTimeMillis()) ?: return false
        return control.decideByPercent(slot.percent)
            ?: decisions.getOrPut(slot.slotKey) { control.rollPercent(slot.percent) }
    }

    /**
     * Loads the idle control kept from the last run.
     */
    fun release() {
        meta = WebAppCacheStore.getIdleControl(appKey)
    }

    /**
     * Reads the idle control again from the config center, keeps it for later runs and forgets
     * the rolls made under the old one.
     */
    fun reset() {
        val json = ServiceFacade.getService(ICustomConfig::class.java)
            ?.getAppCustomConfig(appKey, JSONObject(), "warp#idleControl") as? JSONObject
        val control = IdleControlMeta.fromJson(json?.takeIf { it.isNotEmpty() })
        meta = control
        decisions.clear()
        if (control != null) {
            WebAppCacheStore.saveIdleControl(appKey, control)
        }
    }
}

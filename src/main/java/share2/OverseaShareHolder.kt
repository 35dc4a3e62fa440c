/*
 * Holds one lazily created OverseaShareImpl that getShareService hands out directly and register
 * puts into ServiceFacade under IOverseaShareService, so both give the same instance.
 */
package share2

import app.ServiceFacade
import com.netease.cloudmusic.live.overseas.IOverseaShareService
import com.netease.cloudmusic.live.overseas.OverseaShareImpl

object OverseaShareHolder{
    private val overseaShare: OverseaShareImpl by lazy {
        OverseaShareImpl()
    }

    fun getShareService(): IOverseaShareService {
        return overseaShare
    }
    fun register(){
        ServiceFacade.registerInstance(IOverseaShareService::class.java, overseaShare)
    }
}

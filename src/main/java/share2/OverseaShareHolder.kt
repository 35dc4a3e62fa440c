package share2

import app.ServiceFacade
import com.netease.cloudmusic.live.overseas.IOverseaShareService
import com.netease.cloudmusic.live.overseas.OverseaShareImpl
import com.netease.cloudmusic.share.framework.IShareService

object OverseaShareHolder{
    /**
     * Built on first use, so getShareService and register hand out the same instance.
     */
    private val overseaShare: OverseaShareImpl by lazy {
        OverseaShareImpl()
    }

    fun getShareService(): IShareService {
        return overseaShare
    }
    fun register(){
        ServiceFacade.registerInstance(IOverseaShareService::class.java, overseaShare)
    }
}

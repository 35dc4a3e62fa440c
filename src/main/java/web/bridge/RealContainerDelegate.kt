/*
 * Sits between the bridge and the real container: each result is first offered to the RPC preload
 * service, which can claim it, and only unclaimed results reach the attached container.
 */
package web.bridge

import app.ServiceFacade
import app.jsbridge.ContainerAware
import app.jsbridge.event.WebBridgeCallback
import app.jsbridge.event.WebType
import app.jsbridge.result.NativeRpcResult
import com.netease.cloudmusic.live.webcache.api.preload.rpcPreloader.IRpcPreloadApi

class RealContainerDelegate : ContainerAware {

    // 真实的 Container
    private var realContainer: WebBridgeCallback? = null

    override fun attachContainer(realContainer: WebBridgeCallback) {
        this.realContainer = realContainer
    }

    override fun callbackWithAction(action: Int, result: NativeRpcResult) {
        // 预请求拦截了结果时，不再回调给真正的 Container
        if (ServiceFacade.getService(IRpcPreloadApi::class.java)
                ?.rpcResultIntercept(action, result) == true
        ) {
            return
        }
        // Nothing is delivered until attachContainer has been called.
        realContainer?.callbackWithAction(action, result)
    }

    override fun getWebType(): WebType {
        // Before a container is attached, the web type reports RN.
        return realContainer?.getWebType() ?: WebType.RN
    }

}

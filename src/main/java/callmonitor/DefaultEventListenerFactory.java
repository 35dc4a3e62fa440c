/*
 * Singleton that gives an ApiCallListener to calls tagged APIRequest and a CdnCallListener to
 * calls tagged CDNRequest, each only when its monitor flag is on. Both kinds share the base
 * ipSorter.
 */
package callmonitor;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Request;

import net.rentarex.APIRequest;
import net.rentarex.CDNRequest;
import calllistener.ApiCallListener;
import calllistener.ApiListenerBase;
import calllistener.CdnCallListener;

/*
 * 仅对带有 API/CDN 请求标记且已开启对应监控的调用创建监听
 * */


public class DefaultEventListenerFactory extends BaseEventListenerFactory {

    private static DefaultEventListenerFactory instance = new DefaultEventListenerFactory();

    public static DefaultEventListenerFactory getInstance() {
        return instance;
    }

    @Override
    protected EventListener createListener(long id, Call call) {
        Request request = call.request();
        Object tagObj = request.tag();
        ApiListenerBase listener = null;
        // The API tag is checked first; an untagged call or a disabled monitor leaves listener
        // null.
        if (apiMonitorEnabled && tagObj instanceof APIRequest) {
            listener = new ApiCallListener(id, ipSorter);
        } else if (cdnMonitorEnabled && tagObj instanceof CDNRequest) {
            listener = new CdnCallListener(id, ipSorter);
        }
        // The wrapper is applied even when listener is null.
        if (listenerWrapper != null) {
            return listenerWrapper.wrap(listener);
        }
        return listener;
    }
}

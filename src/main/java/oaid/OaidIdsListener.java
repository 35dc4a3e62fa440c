/*
 * Listener handed to the SDK by requestOaid; it keeps the OaidCallback it was built with in a
 * public final field.
 */
package oaid;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * @desc 获取oaid的回调类，需要实现IIdentifierListener接口
 */
public final class OaidIdsListener implements IIdentifierListener {
    public final OaidHelper.OaidCallback callback;

    public OaidIdsListener(OaidHelper.OaidCallback callback) {
        this.callback = callback;
    }
}

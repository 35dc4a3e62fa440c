package share;

import android.content.Context;

/**
 * <p>代表一个分享渠道
 */
public abstract class ShareChannel {

    /**
     * 获取分享渠道名称
     */
    public abstract String getName();

    /**
     * 获取分享渠道类型
     */
    public abstract int getType();

    /**
     * 获取渠道key
     */
    public abstract String getAppKey(Context context);

}

/*
 * Holds the listener a caller sets, for subclasses to use, and leaves showing the window on an
 * activity to them.
 */
package share;

import android.app.Activity;

/**
 * <p>分享窗口的基类，IShareService.getShareWindow返回它的实现
 */
public abstract class ShareWindowBase {

    protected ShareListener shareListener;

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    /**
     * 在activity上展示分享窗口
     */
    public abstract void show(Activity activity);
}

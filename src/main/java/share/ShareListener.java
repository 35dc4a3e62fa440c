package share;

/**
 * <p>分享窗口的监听，由调用方交给IShareService.getShareWindow或setShareListener
 */
public interface ShareListener {
}

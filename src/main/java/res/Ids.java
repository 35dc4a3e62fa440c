/*
 * Publishes view and tag ids from R.id as static int fields, with no methods or state. The values
 * are ids for view lookups and tag keys, not view objects.
 */
package res;

/**
 * View and tag ids, taken from the app's R class so that they are compile-time constants, inlined
 * into callers.
 */
public final class Ids {

    public static final int analysisInfoText = com.netease.laike.R.id.analysisInfoText;
    public static final int animCanvasView = com.netease.laike.R.id.animCanvasView;
    public static final int backButton = com.netease.laike.R.id.backButton;
    public static final int diagnoseMessageText = com.netease.laike.R.id.diagnoseMessageText;
    public static final int giftAnimView = com.netease.laike.R.id.giftAnimView;
    public static final int gl_top = com.netease.laike.R.id.gl_top;
    public static final int loadingLayout = com.netease.laike.R.id.loadingLayout;
    public static final int msg_content = com.netease.laike.R.id.msg_content;
    public static final int praiseView = com.netease.laike.R.id.praiseView;
    public static final int queueView = com.netease.laike.R.id.queueView;
    public static final int resultLayout = com.netease.laike.R.id.resultLayout;
    /**
     * tag is an R.id value, so it can serve as the key for View.setTag(int, Object) and
     * getTag(int). Those methods require a resource id as the key rather than an arbitrary int.
     */
    public static final int tag = com.netease.laike.R.id.tag;
    public static final int tipText = com.netease.laike.R.id.tipText;
    public static final int tmp = com.netease.laike.R.id.tmp;

}

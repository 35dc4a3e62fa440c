package app.res;

/**
 * Hard-coded layout ids, inlined into callers at compile time.
 */
public final class ResIdLayout {

    public static final int LAYOUT_FIRST = com.netease.laike.R.layout.pay_recharge_activity;

    public static final int LAYOUT_SECOND = 0x7f0d00bc;

    /** The recharge panel (RechargeDialog, LoadingButtonLayoutBinding). */
    public static final int LAYOUT_THIRD = com.netease.laike.R.layout.pay_recharge_dialog;

    public static final int LAYOUT_FOURTH = 0x7f0d019d;

    /** The pay loading dialog's view. */
    public static final int LOADING_VIEW = R.layout.pay_loading_view;

}

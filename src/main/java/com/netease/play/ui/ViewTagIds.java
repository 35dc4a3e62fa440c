package com.netease.play.ui;

/**
 * Keys of view tags, taken from the app's R class so that they are compile-time constants.
 */
public final class ViewTagIds {

    // SingleViewOrderInfo / MultiViewOrderInfo of a view added through view.order.ViewOrderer
    public static final int viewOrderInfo = com.netease.laike.R.id.view_order_info;

    private ViewTagIds() {
    }
}

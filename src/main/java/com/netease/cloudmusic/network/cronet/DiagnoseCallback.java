/*
 * Groups two raw lists and a CountDownLatch into one object with final fields and no behaviour of
 * its own.
 */
package com.netease.cloudmusic.network.cronet;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class DiagnoseCallback {
    public final List scratch;
    public final List addresses;
    public final CountDownLatch latch;

    public DiagnoseCallback(List scratch, List addresses, CountDownLatch latch) {
        this.scratch = scratch;
        this.addresses = addresses;
        this.latch = latch;
    }
}

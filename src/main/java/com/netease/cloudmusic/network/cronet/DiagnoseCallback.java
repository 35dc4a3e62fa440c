package com.netease.cloudmusic.network.cronet;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.chromium.net.impl.CronetUrlRequestContext;

/**
 * Holds the lists and latch for lookupIps. addresses is the same list lookupIps returns, and latch
 * is what it waits on.
 */
public final class DiagnoseCallback implements CronetUrlRequestContext.a_2 {
    public final List scratch;
    public final List addresses;
    public final CountDownLatch latch;

    public DiagnoseCallback(List scratch, List addresses, CountDownLatch latch) {
        this.scratch = scratch;
        this.addresses = addresses;
        this.latch = latch;
    }
}

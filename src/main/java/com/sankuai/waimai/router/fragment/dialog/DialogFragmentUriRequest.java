package com.sankuai.waimai.router.fragment.dialog;

import android.content.ActivityNotFoundException;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.fragment.AbsFragmentUriRequest;

import fragmentaction.BundleChain;

/**
 * Build request for DialogFragment.
 */
public class DialogFragmentUriRequest extends AbsFragmentUriRequest {

    /**
     * Supplies a chain step that reports success without touching the request or bundle, so dialog
     * requests add no bundle work.
     */
    @Override
    protected BundleChain d0() {
        return new BundleChain() {
            @Override
            public boolean proceed(@NonNull UriRequest request, @NonNull Bundle renderBundle) throws ActivityNotFoundException, SecurityException {
                return true;
            }
        };
    }
}

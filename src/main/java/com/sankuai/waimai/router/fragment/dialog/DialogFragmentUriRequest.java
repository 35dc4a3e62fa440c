/*
 * Supplies a fragment request whose start action does nothing. getStartFragmentAction gives the
 * parent request an action that reports success without touching the request or the bundle it
 * receives.
 */
package com.sankuai.waimai.router.fragment.dialog;

import android.content.ActivityNotFoundException;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.fragment.AbsFragmentUriRequest;

import com.sankuai.waimai.router.fragment.StartFragmentAction;

/**
 * Build request for DialogFragment.
 */
public class DialogFragmentUriRequest extends AbsFragmentUriRequest {

    @Override
    protected StartFragmentAction getStartFragmentAction() {
        return new StartFragmentAction() {
            @Override
            public boolean startFragment(@NonNull UriRequest request, @NonNull Bundle renderBundle) throws ActivityNotFoundException, SecurityException {
                // The action neither reads nor changes its arguments, so the render bundle passes
                // through it unchanged.
                return true;
            }
        };
    }
}

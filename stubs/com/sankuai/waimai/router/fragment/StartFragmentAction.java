// Stand-in for the URI router library's StartFragmentAction (no registry serves it).
package com.sankuai.waimai.router.fragment;

import android.content.ActivityNotFoundException;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;

/**
 * Shows a fragment for a request with the argument bundle a handler built. A fragment request
 * carries it in the field {@link #FIELD}.
 */
public interface StartFragmentAction {

    String FIELD = "StartFragmentAction";

    /** Returns whether the fragment was shown. */
    boolean startFragment(@NonNull UriRequest request, @NonNull Bundle bundle)
            throws ActivityNotFoundException, SecurityException;
}

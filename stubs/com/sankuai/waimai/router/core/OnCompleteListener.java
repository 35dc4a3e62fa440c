// Stand-in for the URI router library's OnCompleteListener (no registry serves it).
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

/** Told once when a request started at the root handler succeeds or fails. */
public interface OnCompleteListener {

    void onSuccess(@NonNull UriRequest request);

    void onError(@NonNull UriRequest request, int resultCode);
}

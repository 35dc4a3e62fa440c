// Stand-in for the URI router library's AbsFragmentUriRequest (no registry serves it).
package com.sankuai.waimai.router.fragment;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.sankuai.waimai.router.core.UriRequest;

/**
 * A request whose target is shown as a fragment. The subclass supplies the action; it is put on the
 * request under {@link StartFragmentAction#FIELD} for the handler that builds the arguments.
 */
public abstract class AbsFragmentUriRequest extends UriRequest {

    protected AbsFragmentUriRequest() {
        super();
        putField(StartFragmentAction.FIELD, getStartFragmentAction());
    }

    public AbsFragmentUriRequest(Context context, Uri uri) {
        super(context, uri);
        putField(StartFragmentAction.FIELD, getStartFragmentAction());
    }

    public AbsFragmentUriRequest(Context context, String uri) {
        super(context, uri);
        putField(StartFragmentAction.FIELD, getStartFragmentAction());
    }

    /** Called from the constructor, so it must not rely on the subclass's own fields. */
    @Nullable
    protected abstract StartFragmentAction getStartFragmentAction();
}

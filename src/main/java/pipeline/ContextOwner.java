package pipeline;

import android.content.Context;

/**
 * Whatever a request is loaded for (a page or a view), giving the context to load in.
 */
public interface ContextOwner {
    Context getContext();
}

/*
 * Abstract base for loaders bound to a coroutine scope, which goes to LiveDataScopeHolder.
 * Subclasses turn a parameter P into a ListingMeta of T.
 */
package base.scope;

import com.netease.cloudmusic.common.framework2.meta.ListingMeta;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public abstract class ListingLoader<P, T> extends LiveDataScopeHolder<T> {

    public ListingLoader(@NotNull CoroutineScope scope) {
        super(scope);
    }

    public abstract ListingMeta<T> buildListingMeta(P param);
}

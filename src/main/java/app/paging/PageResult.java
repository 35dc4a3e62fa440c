package app.paging;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * simple interface to wrap a result that has page info of a request.
 */
public interface PageResult<T> {
    /**
     * the page load success
     * @return true means success
     */
    boolean isSuccess();

    /**
     * the key of next page
     */
    @Nullable
    String getNextKey();

    /**
     * @return true means we have the next pages
     */
    boolean hasMore();

    /**
     * data of this page load.
     */
    List<T> getData();

    /**
     * the error of this page load
     */
    Throwable getError();

    /**
     * the error code
     */
    int getCode();

    /**
     * the error message
     */
    String getMessage();

    /**
     * indicate if this result is a loading state.
     */
    boolean isLoading();

}

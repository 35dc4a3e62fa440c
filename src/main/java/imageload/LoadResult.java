package imageload;

/**
 * Outcome of an image load: the loaded value, or the error that stopped it.
 */
public class LoadResult {
    private final Object value;
    private final Throwable error;

    private LoadResult(Object value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static LoadResult of(Object value) {
        return new LoadResult(value, null);
    }

    public static LoadResult success(Object value) {
        return new LoadResult(value, null);
    }

    public static LoadResult failure(Throwable error) {
        return new LoadResult(null, error);
    }
}

package pipeline;

/**
 * Outcome of a load stage: a value (success), a done flag (complete) or an error (failure).
 */
public class LoadResult {
    private final Object value;
    private final Throwable error;

    private LoadResult(Object value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static LoadResult success(Object value) {
        return new LoadResult(value, null);
    }

    public static LoadResult complete(boolean done) {
        return new LoadResult(done, null);
    }

    public static LoadResult failure(Throwable error) {
        return new LoadResult(null, error);
    }
}

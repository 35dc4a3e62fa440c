/*
 * Immutable record of one published outcome (owner, value, extra message, code and error) that
 * ObservableData passes on to its subscribers.
 */
package app.livedata2;

class ObservableResult<P, T, M> {
    final P owner;
    final T value;
    final M extra;
    final int code;
    final Throwable error;

    ObservableResult(P owner, T value, M extra, int code, Throwable error) {
        this.owner = owner;
        this.value = value;
        this.extra = extra;
        this.code = code;
        this.error = error;
    }
}

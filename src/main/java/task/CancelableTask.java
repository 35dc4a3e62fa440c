package task;

/**
 * Work a request runs outside its OkHttp call (e.g. on another transport) that cancelling the
 * request must stop too.
 */
public interface CancelableTask {
    void cancel();
}

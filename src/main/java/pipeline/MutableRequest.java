package pipeline;

/**
 * A load chain whose ready flag a stage may set.
 */
public interface MutableRequest {
    void setResourceReady(boolean ready);
}

package content;

/**
 * An adapter that can hand out the data item shown at a position, for logging and impression
 * tracking.
 */
public interface ContentItemProvider<T> {

    /** The item at position, or null when the position holds none (a header, footer or status row). */
    T getContentItem(int position);
}

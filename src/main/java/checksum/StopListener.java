package checksum;

/**
 * Asked between chunks of a long computation; returning true stops it.
 */
public interface StopListener {

    boolean isCancelled();

}

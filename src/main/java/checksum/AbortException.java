/*
 * Unchecked exception that carries an integer type code; the MD5 calculator throws it with type 1
 * when a stop listener reports cancellation.
 */
package checksum;

public class AbortException extends RuntimeException {
    private int type;

    public AbortException(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}

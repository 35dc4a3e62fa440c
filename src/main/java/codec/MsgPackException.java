/*
 * Unchecked exception the decoder throws for unsupported formats and extension types.
 */
package codec;

class MsgPackException extends RuntimeException {

    MsgPackException(String message) {
        super(message);
    }

}

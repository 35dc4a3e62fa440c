/*
 * Input filter that feeds every byte read through it into an MD5 digest, so the digest covers
 * exactly the bytes the caller consumed through the read methods. reset rewinds the wrapped stream
 * and starts a fresh digest, discarding everything hashed so far.
 */
package checksum;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5InputStream extends FilterInputStream {
    private MessageDigest digest;

    public Md5InputStream(InputStream wrapper) throws NoSuchAlgorithmException {
        super(wrapper);
        digest = MessageDigest.getInstance("MD5");
    }

    /**
     * MessageDigest.digest() completes the hash and resets the digest, so a second call returns
     * the hash of only the bytes read since the first call.
     */
    public byte[] getDigest() {
        return digest.digest();
    }

    @Override
    public int read() throws IOException {
        int byteIn = in.read();
        // -1 marks end of stream and must not be fed to the digest as a byte value.
        if (byteIn != -1) {
            digest.update((byte) byteIn);
        }
        return byteIn;
    }

    @Override
    public synchronized void reset() throws IOException {
        try {
            // Replacing the digest means only bytes read after the reset are hashed.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ignored) {
        }
        in.reset();
    }

    @Override
    public int read(byte[] bytes, int offset, int lenth) throws IOException {
        int byteData = in.read(bytes, offset, lenth);
        // Only the byteData bytes actually filled are hashed, not the whole buffer; e.g. a 3-byte
        // final read into an 8192-byte buffer hashes just bytes offset to offset+2.
        if (byteData != -1) {
            digest.update(bytes, offset, byteData);
        }
        return byteData;
    }

}

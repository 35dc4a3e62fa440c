package app.util4;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) over byte arrays, keyed by the UTF-8 bytes of a 16, 24 or 32 character
 * key. Used for the embedded proxy settings and the payment payloads.
 */
public class PayloadEncryptor {
    private static final String TAG = "PayloadEncryptor";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * An empty array when the key does not fit or the data does not decrypt with it.
     */
    public static byte[] decrypt(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * An empty array when the key does not fit.
     */
    public static byte[] encrypt(byte[] data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    /**
     * "0A1b" gives {0x0A, 0x1B}; an odd trailing digit is ignored.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static byte[] run(int mode, byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "cipher failed: " + e);
            return new byte[0];
        }
    }
}

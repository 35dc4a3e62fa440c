// Stand-in for the app's native codec library (request params, responses, cached files and local
// secrets are encoded by native code that cannot load on this host). Without it nothing is
// encoded: params and responses pass through as they are, secrets are kept as their bytes, and a
// signature is the SHA-256 hex digest of the text.
package com.netease.cloudmusic.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class NativeCodecs {

    private NativeCodecs() {
    }

    public static String serialdata(String url, String plainParams) {
        return plainParams;
    }

    public static String serialdatanew(int mode, String path, String data) {
        return data;
    }

    /** The bytes are already plain: their length is the decoded length. */
    public static int deserialdata(byte[] data) {
        return data == null ? 0 : data.length;
    }

    public static int deserialdatanew(int mode, byte[] data) {
        return deserialdata(data);
    }

    public static byte[] encryptBytes(byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }

    public static byte[] decryptBytes(byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }

    /** Plain bytes need no decoding. */
    public static void decodeBuffer(byte[] data, int offset, int length) {
    }

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

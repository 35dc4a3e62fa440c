/*
 * Computes a file's MD5 digest by streaming the file through MessageDigest in 8 KB chunks. The
 * result is a lowercase hex string, or null when the file is missing or cannot be read.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件哈希值计算工具类
 */
public class FileHashUtil {

    /**
     * 16进制表示字符列表
     */
    private static final char hexEncode[] = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * byte[]转字符串
     *
     * @param bytes byte数组
     * @return 字符串
     */
    private static String toHex(byte[] bytes) {

        char str[] = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            // Masking drops the sign extension from widening the byte to int; for byte -1, (b &
            // 0xf0) >>> 4 is 15 and b & 0x0f is 15, giving "ff".
            str[i * 2] = hexEncode[(b & 0xf0) >>> 4];
            str[i * 2 + 1] = hexEncode[b & 0x0f];
        }

        return new String(str);
    }


    /**
     * 计算文件md5
     *
     * @param file 文件
     * @return 文件md5
     */
    public static String md5OfFile(File file) {
        // A null or nonexistent file yields null rather than an exception, the same as a read
        // failure below.
        if (file == null || !file.exists()) {
            return null;
        }

        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);

            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

            // MD5 yields 16 bytes, so a successful result is 32 hex characters.
            byte[] bytes = digest.digest();
            return toHex(bytes);

        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }

        return null;
    }

}

/*
 * Computes a file's MD5 as a lowercase-or-uppercase hex string produced by ByteUtils, reading the
 * file through a digest-updating stream in 8 KB chunks so hashing happens as a side effect of
 * reading. Between chunks it polls the optional stop listener and aborts with an exception of type
 * 1 when cancelled. The stream is closed quietly on every exit path, including the abort.
 */
package checksum;

import java.io.File;
import java.io.FileInputStream;

import app.util4.CrashLogUtils;
import crypto.ByteUtils;

public class Md5Calculator {
    public static String computeMd5(File file, StopListener isStopListener) throws Throwable {
        Md5InputStream md5I = new Md5InputStream(new FileInputStream(file));
        try {
            byte[] data = new byte[8192];
            // The read result is only checked for end of stream; the bytes themselves are
            // discarded because the wrapping stream has already hashed them.
            while (md5I.read(data) != -1) {
                if (isStopListener != null && isStopListener.isCancelled()) { //检测是否已停止
                    throw new AbortException(1);
                }
            }
            // The digest is finalised only after the loop has consumed the whole file; a null
            // listener means the read always runs to the end.
            return ByteUtils.toHex(md5I.getDigest());
        } finally {
            CrashLogUtils.closeQuietly(md5I);
        }
    }
}

package app.util2;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流关闭工具类
 */
public class IoUtils {

    /**
     * 关闭流，null 直接忽略，关闭时的异常只打印不抛出
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as closeQuietly, kept for callers that close in a finally block.
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}

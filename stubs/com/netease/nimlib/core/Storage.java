// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/** Files of the stand-in: where downloaded attachments go, and md5 of files. */
public final class Storage {
    private Storage() {
    }

    /** Save path of a download named after key (an md5 or url); a random name when key is null. */
    public static String pathForSave(String key, String extension) {
        String name = key == null || key.isEmpty() ? UUID.randomUUID().toString() : md5(key);
        if (extension != null && !extension.isEmpty()) {
            name = name + "." + extension;
        }
        return new File(new File(root(), "file"), name).getPath();
    }

    static File root() {
        ClientCore main = ClientCore.main();
        SDKOptions options = main.options;
        if (options != null && options.sdkStorageRootPath != null && !options.sdkStorageRootPath.isEmpty()) {
            return new File(options.sdkStorageRootPath);
        }
        Context context = main.context;
        if (context != null && context.getCacheDir() != null) {
            return new File(context.getCacheDir(), "nim");
        }
        return new File(System.getProperty("java.io.tmpdir"), "nim");
    }

    static String md5(String text) {
        return hex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** md5 of the file's bytes, or null when it cannot be read. */
    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(digest.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        return String.format("%032x", new BigInteger(1, bytes));
    }
}

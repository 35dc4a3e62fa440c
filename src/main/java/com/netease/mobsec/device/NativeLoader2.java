/*
 * Loads a native library at most once per loader instance. It tries the normal library path first
 * and falls back to a copy in an app-private directory. When that copy is missing, loadLibrary
 * deletes other matching files there and works out the device's ABI list. The extractor then
 * writes the library to the expected path before System.load runs. loadLibraryAsync checks its
 * arguments and runs the load either on the caller's thread or, given a callback, on a new thread.
 */
package com.netease.mobsec.device;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class NativeLoader2 {

    /**
     * Name of the private directory, opened through Context.getDir, that holds the extracted
     * library copies.
     */
    public static final String cacheDirName = decodeString(new char[]{}, "");
    public final LibraryNamer namer;
    public final ExtractorFactory extractor;

    public NativeLoader2(LibraryNamer libNamer, ExtractorFactory ex) {
        namer = libNamer;
        extractor = ex;
    }

    public File getLibDir(Context context) {
        return context.getDir(cacheDirName, Context.MODE_PRIVATE);
    }

    /**
     * Holds the names that loaded, so a repeated call for the same name returns early.
     */
    public final Set<String> loadedLibs = new HashSet<>();

    public final void loadLibrary(Context context, String libName, String hashtoken) {
        if (loadedLibs.contains(libName)) {
            String.format(Locale.US, decodeString(new char[]{}, ""), libName);
            return;
        }

        try {
            // On success nothing is extracted. An UnsatisfiedLinkError falls through to the
            // private-copy path.
            System.loadLibrary(libName);
            loadedLibs.add(libName);
            String.format(Locale.US, decodeString(new char[]{}, ""), libName, hashtoken);
            return;
        } catch (UnsatisfiedLinkError e) {
            String.format(Locale.US, decodeString(new char[]{}, ""), Log.getStackTraceString(e));
            String.format(Locale.US, decodeString(new char[]{}, ""), libName, hashtoken);
        }

        //3.3 Find unpackaged so
        File soFile = getLibFile(context, libName, hashtoken);
        // A file already at the expected path is loaded directly, without extracting it again.
        if (!soFile.exists()) {
            File libdir = getLibDir(context);
            File libfile = getLibFile(context, libName, hashtoken);
            // delete other matching files left in the library dir
            File[] willDelList = libdir.listFiles(new LibFileFilter(this, ((DefaultLibraryNamer) namer).getLibraryFileName(libName)));
            // listFiles returns null when the directory can't be listed, and then the cleanup is
            // skipped.
            if (willDelList != null) {
                for (File delFile : willDelList) {
                    // Every matching file except the one at the current expected path is deleted.
                    // That includes copies made under a different hashtoken.
                    if (!delFile.getAbsolutePath().equals(libfile.getAbsolutePath())) {
                        delFile.delete();
                    }
                }
            }
            //3.1 Decide what cpuArchs user supports
            String[] supportedCpuArchs = Build.SUPPORTED_ABIS;

            // When SUPPORTED_ABIS is empty, CPU_ABI is used, followed by CPU_ABI2 if that is not
            // empty.
            if (supportedCpuArchs.length <= 0) {
                if (!DeviceIdHelper.isEmptyText(Build.CPU_ABI2)) {
                    supportedCpuArchs = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
                } else {
                    supportedCpuArchs = new String[]{Build.CPU_ABI};
                }
            }
            //3.5 Extract So which is found in need-to-be-extracted list
            ((LibraryExtractor) extractor).extract(context, supportedCpuArchs, ((DefaultLibraryNamer) namer).getLibraryFileName(libName), soFile, this);
        }

        //4.1 Load So
        System.load(soFile.getAbsolutePath());
        // The name is recorded only after System.load returns. If the load throws, the name stays
        // out of loadedLibs and a later call tries again.
        loadedLibs.add(libName);
        String.format(Locale.US, decodeString(new char[]{}, ""), libName, hashtoken);
    }

    public File getLibFile(Context context, String libName, String hashtoken) {
        String fileName = ((DefaultLibraryNamer) namer).getLibraryFileName(libName);
        // With a non-empty hashtoken, a decoded constant and the token are appended, so each token
        // gets its own file in the library directory.
        if (!DeviceIdHelper.isEmptyText(hashtoken)) {
            fileName += decodeString(new char[]{}, "");
            fileName += hashtoken;
        }
        return new File(getLibDir(context), fileName);
    }

    // Decodes an obfuscated string constant in place.
    public static String decodeString(char[] cs, String rand) {
        // Same scheme as DefaultLibraryNamer.decodeString but with different add and subtract
        // constants, so the two give different output for the same input.
        int randLen = rand.length();
        for (int i = 0; i < cs.length; i++) {
            char c = cs[i];
            if(c > 0xff) {
                cs[i] = (char) ((c ^ (rand.charAt(i % randLen) & 0xff)) & 0xffff);
            } else {
                int v1 = ((c << 7) | (c >> 1)) & 0xff;
                int v2 = (v1 + i) & 0xff;
                int v3 = (v2 ^ i) & 0xff;
                int v4 = (v3 + 188) & 0xff;
                int v5 = ((v4 << 7) & 0xff) ^ ((v4 >> 1) & 0xff);
                int v6 = (v5 - 68) & 0xff;
                int v7 = ((v6 << 5) & 0xff) | ((v6 >> 3) & 0xff);
                cs[i] = (char) ((v7^(rand.charAt(i % randLen) & 0xff)) & 0xff);
            }
        }
        return new String(cs);
    }

    public void loadLibraryAsync(final Context context, final String libName, final String hashtoken,
                                 final LoadCallback callback) {
        // A null context or an empty libName fails at once with IllegalArgumentException, before
        // any thread starts.
        if (context == null) {
            throw new IllegalArgumentException(decodeString(new char[]{}, ""));
        }

        if (DeviceIdHelper.isEmptyText(libName)) {
            throw new IllegalArgumentException(decodeString(new char[]{}, ""));
        }

        String.format(Locale.US, decodeString(new char[]{}, ""), libName);

        // Without a callback the load runs synchronously, and any error reaches the caller.
        if (callback == null) {
            loadLibrary(context,libName, hashtoken);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadLibrary(context,libName, hashtoken);
                        callback.loaded();
                    } catch (UnsatisfiedLinkError | LoadException e) {
                        callback.failed(e);
                    }
                }
            }).start();
        }
    }

}

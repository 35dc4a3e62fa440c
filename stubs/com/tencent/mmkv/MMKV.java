// Stand-in for com.tencent:mmkv (MMKV). The real class maps files through a native library that has
// no build for the host JVM, so Robolectric tests cannot load it. This one keeps each mmapID's
// values in memory and writes them to <rootDir>/<mmapID>.kv (Java serialization) after every change.
// Only the members the app calls are here.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1 << 0;
    public static final int MULTI_PROCESS_MODE = 1 << 1;

    private static final String DEFAULT_MMAP_ID = "mmkv.default";

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir = null;
    private static MMKVHandler handler = null;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final String mmapID;
    private final File file;
    private final Map<String, Object> values;

    private MMKV(String mmapID, File file) {
        this.mmapID = mmapID;
        this.file = file;
        this.values = load(file);
    }

    /**
     * The loader is asked for "mmkv" as the real SDK does; a failure there is reported through the
     * handler's log and the pure-Java store is used anyway.
     */
    public static String initialize(Context context, String root, LibLoader loader) {
        if (loader != null) {
            try {
                loader.loadLibrary("mmkv");
            } catch (Throwable t) {
                log(MMKVLogLevel.LevelWarning, "initialize", "native mmkv not loaded: " + t);
            }
        }
        rootDir = root;
        new File(root).mkdirs();
        return root;
    }

    public static String initialize(Context context) {
        return initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", null);
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static void registerHandler(MMKVHandler h) {
        handler = h;
    }

    public static void unregisterHandler() {
        handler = null;
    }

    private static void log(MMKVLogLevel level, String function, String message) {
        MMKVHandler h = handler;
        if (h != null && h.wantLogRedirecting()) {
            h.mmkvLog(level, "MMKV.java", 0, function, message);
        }
    }

    private static synchronized MMKV get(String mmapID, String root) {
        if (root == null) {
            root = rootDir;
        }
        if (root == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        String key = root + "/" + mmapID;
        MMKV kv = instances.get(key);
        if (kv == null) {
            new File(root).mkdirs();
            kv = new MMKV(mmapID, new File(root, mmapID + ".kv"));
            instances.put(key, kv);
        }
        return kv;
    }

    public static MMKV mmkvWithID(String mmapID) {
        return get(mmapID, null);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        // The mode is ignored: MULTI_PROCESS_MODE gives the same in-memory instance as
        // single-process mode, without MMKV's cross-process synchronisation.
        return get(mmapID, null);
    }

    public static MMKV mmkvWithID(String mmapID, String rootPath) {
        return get(mmapID, rootPath);
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        // The cryptKey is ignored, so the file is written unencrypted, whereas MMKV encrypts
        // content when given a key.
        return get(mmapID, rootPath);
    }

    /**
     * Ashmem instances live in memory only in the real SDK; here they share the process-wide map
     * under their own id.
     */
    public static MMKV mmkvWithAshmemID(Context context, String mmapID, int size, int mode, String cryptKey) {
        return get(mmapID, null);
    }

    public static MMKV defaultMMKV() {
        return get(DEFAULT_MMAP_ID, null);
    }

    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return get(DEFAULT_MMAP_ID, null);
    }

    /**
     * A file that does not exist yet is valid; an existing one must be readable.
     */
    public static boolean isFileValid(String mmapID) {
        if (rootDir == null) {
            return false;
        }
        File f = new File(rootDir, mmapID + ".kv");
        return !f.exists() || f.canRead();
    }

    public String mmapID() {
        return mmapID;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> load(File f) {
        if (f.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                return (Map<String, Object>) in.readObject();
            } catch (Exception e) {
                // The strategy the handler returns is ignored, so a file that cannot be read
                // always starts empty, whereas MMKV tries to recover it when given OnErrorRecover.
                // The callback also receives the file name with ".kv" appended rather than the
                // mmapID that MMKV passes.
                MMKVHandler h = handler;
                if (h != null) {
                    h.onMMKVCRCCheckFail(f.getName());
                }
            }
        }
        return new HashMap<>();
    }

    private boolean store() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new HashMap<>(values));
            return true;
        } catch (Exception e) {
            log(MMKVLogLevel.LevelError, "store", mmapID + ": " + e);
            return false;
        }
    }

    private synchronized boolean put(String key, Serializable value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return store();
    }

    private synchronized Object value(String key) {
        return values.get(key);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : value.clone());
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = value(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = value(key);
        // A value that was stored under another type gives the default in this stub, because only
        // a matching boxed type is accepted; MMKV stores no type with a value and reads the stored
        // bytes as whatever type is asked for.
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = value(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = value(key);
        return v instanceof Float ? (Float) v : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object v = value(key);
        return v instanceof Double ? (Double) v : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object v = value(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = value(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    public Set<String> decodeStringSet(String key) {
        return decodeStringSet(key, null);
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        Object v = value(key);
        return v instanceof byte[] ? ((byte[]) v).clone() : defaultValue;
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * Null when the file holds no key, as the real SDK returns.
     */
    public synchronized String[] allKeys() {
        if (values.isEmpty()) {
            return null;
        }
        return values.keySet().toArray(new String[0]);
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            store();
        }
    }

    public synchronized void clearAll() {
        values.clear();
        store();
    }
}

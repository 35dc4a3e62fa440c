// Stand-in for the BI log library's writer (the library is native and not served): a plain-Java
// file writer with the same calls. Records go to a current file; closed files move to the flush
// directory and are handed to the owner's upload callback, on the chain's own thread.
package com.netease.cloudmusic.log.bilog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BundleChain {
    public static final int MODE_MAIN = 0;
    public static final int MODE_SUB = 1;

    private static final String HEADER_SUFFIX = ".hdr";

    private File current;
    private File flushDir;
    private File seqFile;
    private String token;
    private String flushTag;
    private long maxFileSize;
    private DiagnoseConfig callback;
    private String userInfo;
    private UUID uuid = UUID.randomUUID();
    private final List<Long> seqs = new ArrayList<>();
    private long nextSeq = 1;
    private int flushMode = 1;
    private ScheduledExecutorService worker;

    /**
     * Opens the current file cacheRoot/filename; flushInterval (ms) is the period of the automatic
     * upload. In MODE_SUB only the main process uploads, so no timer is started.
     */
    public synchronized void open(String cacheRoot, String flushRoot, String sequenceRoot, String token,
                                  String filename, String flushTag, int maxFileSize, int flushInterval,
                                  int mode, DiagnoseConfig callback, String sequenceName, String userInfo) {
        new File(cacheRoot).mkdirs();
        this.flushDir = new File(flushRoot);
        this.flushDir.mkdirs();
        new File(sequenceRoot).mkdirs();
        this.current = new File(cacheRoot, filename);
        this.seqFile = new File(sequenceRoot, sequenceName);
        this.token = token;
        this.flushTag = flushTag;
        this.maxFileSize = maxFileSize;
        this.callback = callback;
        this.userInfo = userInfo;
        this.nextSeq = readSeq(seqFile);
        // A current file left from an earlier run keeps its header and goes out first.
        BILogHeaderInfo old = getHeaderInfo(current.getAbsolutePath());
        if (current.exists() && old.getUuid() != null) {
            this.uuid = old.getUuid();
            this.seqs.addAll(old.getSeqs());
        }
        worker = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "BundleChain-" + token));
        if (mode == MODE_MAIN && flushInterval > 0) {
            worker.scheduleWithFixedDelay(this::uploadFlushed, flushInterval, flushInterval, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void writeLog(String text) {
        if (current == null || text == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(current, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            if (!text.endsWith("\n")) {
                out.write('\n');
            }
        } catch (IOException e) {
            report(-1, "write failed: " + e.getMessage());
            return;
        }
        seqs.add(nextSeq++);
        writeHeader(current, uuid, userInfo, seqs);
        writeSeq(seqFile, nextSeq);
        if (flushMode == 0 || current.length() >= maxFileSize) {
            rotate();
        }
    }

    /** Closes the current file and uploads what is in the flush directory. */
    public void flush() {
        synchronized (this) {
            rotate();
        }
        ScheduledExecutorService w = worker;
        if (w != null && !w.isShutdown()) {
            w.execute(this::uploadFlushed);
        }
    }

    /** 0: every record is closed into the flush directory at once; other values batch by size. */
    public synchronized void setFlushMode(int mode) {
        this.flushMode = mode;
        if (mode == 0) {
            rotate();
        }
    }

    /** A file holds one user's records, so the current file is closed first. */
    public synchronized void setUserInfo(String userInfo) {
        rotate();
        this.userInfo = userInfo;
    }

    public void close() throws IOException {
        synchronized (this) {
            rotate();
            current = null;
        }
        if (worker != null) {
            worker.shutdown();
        }
    }

    private void rotate() {
        if (current == null || !current.exists() || current.length() == 0) {
            return;
        }
        File dst = new File(flushDir, flushTag + "_" + uuid);
        File hdr = headerOf(current);
        if (current.renameTo(dst)) {
            hdr.renameTo(headerOf(dst));
        } else {
            report(-2, "rotate failed: " + current);
            return;
        }
        uuid = UUID.randomUUID();
        seqs.clear();
    }

    private void uploadFlushed() {
        DiagnoseConfig cb = callback;
        File[] files = flushDir == null ? null : flushDir.listFiles(
                (dir, name) -> name.startsWith(flushTag) && !name.endsWith(HEADER_SUFFIX));
        if (cb == null || files == null || files.length == 0) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        HashMap<String, Boolean> result = cb.upload(token, paths);
        if (result == null) {
            return;
        }
        for (Map.Entry<String, Boolean> e : result.entrySet()) {
            if (Boolean.TRUE.equals(e.getValue())) {
                File f = new File(e.getKey());
                f.delete();
                headerOf(f).delete();
            }
        }
    }

    private void report(int code, String msg) {
        DiagnoseConfig cb = callback;
        if (cb != null) {
            cb.onError(code, msg);
        }
    }

    /** The header of the log file at path; one without a header has no uuid and error code -1. */
    public static BILogHeaderInfo getHeaderInfo(String path) {
        Properties p = new Properties();
        File hdr = headerOf(new File(path));
        try (InputStream in = new FileInputStream(hdr)) {
            p.load(in);
        } catch (IOException e) {
            return new BILogHeaderInfo(null, null, -1, null);
        }
        List<Long> seqs = new ArrayList<>();
        String s = p.getProperty("seqs", "");
        for (String part : s.split(",")) {
            if (!part.isEmpty()) {
                seqs.add(Long.parseLong(part));
            }
        }
        String id = p.getProperty("uuid");
        return new BILogHeaderInfo(id != null ? UUID.fromString(id) : null, p.getProperty("user", ""), 0, seqs);
    }

    /** A path next to base that no file uses yet. */
    public static String createTempPath(String base, String suffix) {
        return base + "_" + suffix + "_" + System.nanoTime();
    }

    /** Copies the log file src to dst with its header rewritten for userInfo. */
    public static boolean migrateV2Log(String src, String dst, String userInfo) {
        File from = new File(src);
        File to = new File(dst);
        if (!from.isFile()) {
            return false;
        }
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        BILogHeaderInfo info = getHeaderInfo(src);
        writeHeader(to, info.getUuid() != null ? info.getUuid() : UUID.randomUUID(), userInfo, info.getSeqs());
        return true;
    }

    private static File headerOf(File log) {
        return new File(log.getPath() + HEADER_SUFFIX);
    }

    private static void writeHeader(File log, UUID uuid, String userInfo, List<Long> seqs) {
        Properties p = new Properties();
        p.setProperty("uuid", uuid.toString());
        p.setProperty("user", userInfo != null ? userInfo : "");
        StringBuilder sb = new StringBuilder();
        for (Long seq : seqs) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(seq);
        }
        p.setProperty("seqs", sb.toString());
        try (OutputStream out = new FileOutputStream(headerOf(log))) {
            p.store(out, null);
        } catch (IOException ignored) {
            // the records stay; a missing header reads as an empty one
        }
    }

    private static long readSeq(File f) {
        try (InputStream in = new FileInputStream(f)) {
            byte[] b = in.readAllBytes();
            return Long.parseLong(new String(b, StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 1;
        }
    }

    private static void writeSeq(File f, long next) {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(Long.toString(next).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // numbering restarts at 1 next run
        }
    }
}

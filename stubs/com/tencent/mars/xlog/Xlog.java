// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog, not served): Xlog, the appender. The
// real one is native and writes compressed, encrypted files; this one writes plain text lines to
// <logDir>/<nameprefix>_<yyyyMMdd>.xlog (a new _N file once maxFileSize is reached) and, when the
// console log is open, to android.util.Log. The public key is not used.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final char[] LEVEL_CHARS = {'V', 'D', 'I', 'W', 'E', 'F'};

    private static final class Appender {
        int level;
        int mode;
        String logDir;
        String prefix;
        boolean consoleOpen;
        long maxFileSize;
        File file;
        Writer writer;
    }

    private final List<Appender> appenders = new ArrayList<>();

    public Xlog() {
        appenders.add(null); // handle 0: the main appender, set by appenderOpen
    }

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays, String pubkey) {
        // cacheDir and cacheDays are ignored in this stub, while Mars uses them for a cache
        // directory and for how many days files stay there before they are moved to logDir.
        close(appenders.get(0));
        appenders.set(0, newAppender(level, mode, logDir, nameprefix));
    }

    @Override
    public synchronized long openLogInstance(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays, String pubkey) {
        // The handle returned here is an index into the appenders list, starting at 1 because 0 is
        // the main appender; Mars instead returns a pointer to a native instance.
        appenders.add(newAppender(level, mode, logDir, nameprefix));
        return appenders.size() - 1;
    }

    @Override
    public synchronized void logWrite(long logInstancePtr, int level, String tag, String log) {
        Appender appender = get(logInstancePtr);
        if (appender == null) {
            return;
        }
        if (appender.consoleOpen) {
            android.util.Log.println(level + 2, tag, log);
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " [" + LEVEL_CHARS[Math.max(0, Math.min(level, 5))] + "][" + tag + "] " + log + "\n";
        try {
            Writer writer = writerFor(appender);
            writer.write(line);
            if (appender.mode == AppednerModeSync) {
                writer.flush();
            }
        } catch (IOException e) {
            android.util.Log.w("Xlog", "write failed: " + e);
        }
    }

    @Override
    public synchronized void appenderFlush(long logInstancePtr, boolean isSync) {
        Appender appender = get(logInstancePtr);
        if (appender != null && appender.writer != null) {
            try {
                appender.writer.flush();
            } catch (IOException e) {
                android.util.Log.w("Xlog", "flush failed: " + e);
            }
        }
    }

    @Override
    public synchronized void setConsoleLogOpen(long logInstancePtr, boolean isOpen) {
        Appender appender = get(logInstancePtr);
        if (appender != null) {
            appender.consoleOpen = isOpen;
        }
    }

    @Override
    public synchronized void setMaxFileSize(long logInstancePtr, long maxFileSize) {
        Appender appender = get(logInstancePtr);
        if (appender != null) {
            appender.maxFileSize = maxFileSize;
        }
    }

    @Override
    public synchronized int getLogLevel(long logInstancePtr) {
        Appender appender = get(logInstancePtr);
        return appender != null ? appender.level : Log.LEVEL_NONE;
    }

    private Appender get(long ptr) {
        return ptr >= 0 && ptr < appenders.size() ? appenders.get((int) ptr) : null;
    }

    private static Appender newAppender(int level, int mode, String logDir, String prefix) {
        Appender appender = new Appender();
        appender.level = level;
        appender.mode = mode;
        appender.logDir = logDir;
        appender.prefix = prefix;
        return appender;
    }

    /** The day's file, or the next numbered one once the current file reached maxFileSize. */
    private static Writer writerFor(Appender appender) throws IOException {
        String base = appender.prefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(appender.logDir, base + ".xlog");
        for (int i = 1; appender.maxFileSize > 0 && file.length() >= appender.maxFileSize; i++) {
            file = new File(appender.logDir, base + "_" + i + ".xlog");
        }
        if (!file.equals(appender.file) || appender.writer == null) {
            close(appender);
            File dir = new File(appender.logDir);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            appender.file = file;
            appender.writer = new FileWriter(file, true);
        }
        return appender.writer;
    }

    private static void close(Appender appender) {
        if (appender != null && appender.writer != null) {
            try {
                appender.writer.close();
            } catch (IOException ignored) {
            }
            appender.writer = null;
        }
    }
}

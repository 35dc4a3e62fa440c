// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog, not served): the Log front end. Calls
// go to the LogImp set with setLogImp (Xlog here); before one is set they go to android.util.Log.
package com.tencent.mars.xlog;

import java.util.HashMap;
import java.util.Map;

public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    /** The writer behind Log; a log instance is named by a handle, 0 being the main appender. */
    public interface LogImp {
        /**
         * One write call with a level replaces xlog's per-level logV to logF calls, which also
         * take file, function, line and thread ids.
         */
        void logWrite(long logInstancePtr, int level, String tag, String log);

        void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays, String pubkey);

        long openLogInstance(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays, String pubkey);

        void appenderFlush(long logInstancePtr, boolean isSync);

        void setConsoleLogOpen(long logInstancePtr, boolean isOpen);

        void setMaxFileSize(long logInstancePtr, long maxFileSize);

        int getLogLevel(long logInstancePtr);
    }

    private static volatile LogImp logImp = null;
    private static final Map<String, LogInstance> sLogInstanceMap = new HashMap<>();

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays, String pubkey) {
        if (logImp != null) {
            logImp.appenderOpen(level, mode, cacheDir, logDir, nameprefix, cacheDays, pubkey);
        }
    }

    public static void appenderFlushSync(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(0, isSync);
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        if (logImp != null) {
            logImp.setConsoleLogOpen(0, isOpen);
        }
    }

    public static void setMaxFileSize(long maxFileSize) {
        if (logImp != null) {
            logImp.setMaxFileSize(0, maxFileSize);
        }
    }

    /** Opens (or returns the already open) instance writing files named after nameprefix. */
    public static LogInstance openLogInstance(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays, String pubkey) {
        synchronized (sLogInstanceMap) {
            LogInstance instance = sLogInstanceMap.get(nameprefix);
            if (instance != null) {
                return instance;
            }
            long ptr = logImp != null ? logImp.openLogInstance(level, mode, cacheDir, logDir, nameprefix, cacheDays, pubkey) : -1;
            instance = new LogInstance(ptr);
            sLogInstanceMap.put(nameprefix, instance);
            return instance;
        }
    }

    public static LogInstance getLogInstance(String nameprefix) {
        synchronized (sLogInstanceMap) {
            return sLogInstanceMap.get(nameprefix);
        }
    }

    /**
     * Only the info level has a front-end call here; xlog's Log also has v, d, w, e and f.
     */
    public static void i(String tag, String msg) {
        write(0, LEVEL_INFO, tag, msg);
    }

    private static void write(long ptr, int level, String tag, String msg) {
        LogImp imp = logImp;
        // With no writer or no open handle, the message goes to android.util.Log at priority level
        // + 2 (info 2 gives 4, Log.INFO). In xlog, a LogInstance whose handle is -1 drops the
        // message instead.
        if (imp == null || ptr < 0) {
            android.util.Log.println(level + 2, tag, msg);
        } else if (imp.getLogLevel(ptr) <= level) {
            imp.logWrite(ptr, level, tag, msg);
        }
    }

    public static class LogInstance {
        private final long mLogInstancePtr;

        private LogInstance(long ptr) {
            mLogInstancePtr = ptr;
        }

        public void i(String tag, String format, Object... obj) {
            String log = obj == null ? format : String.format(format, obj);
            write(mLogInstancePtr, LEVEL_INFO, tag, log);
        }

        public void appenderFlushSync() {
            if (logImp != null && mLogInstancePtr >= 0) {
                logImp.appenderFlush(mLogInstancePtr, true);
            }
        }

        public void setConsoleLogOpen(boolean isOpen) {
            if (logImp != null && mLogInstancePtr >= 0) {
                logImp.setConsoleLogOpen(mLogInstancePtr, isOpen);
            }
        }

        public void setMaxFileSize(long maxFileSize) {
            if (logImp != null && mLogInstancePtr >= 0) {
                logImp.setMaxFileSize(mLogInstancePtr, maxFileSize);
            }
        }
    }
}

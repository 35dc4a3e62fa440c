/*
 * Static debug logging that writes to logcat in debuggable builds and, when a debug flag read once
 * from prefs is set, also appends lines to debug_log.txt in the cache directory. threadSafeMode
 * chooses between double-checked lazy initialisation, which skips the lock once a value exists,
 * and taking the class lock on every call. In that mode logMessage also notifies one listener
 * instead of iterating the listener list. logMessage is the only method that reaches the file and
 * the listeners; the others write only to logcat.
 */
package app.log2;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.util4.AppUtils;
import app.util4.PrefsFlagReader;
import app.Paths;

public class DebugLog {
    /**
     * Null until the first isDebugEnabled call fills it from PrefsFlagReader; because it is
     * public, other code can set it back to null to force a re-read.
     */
    public static volatile Boolean debugCache;
    /**
     * Opened lazily in append mode, shared by every writeToFile call, and not closed by this
     * class.
     */
    private static volatile BufferedOutputStream writer;
    private static volatile Logger2 listener;
    public static volatile boolean threadSafeMode;
    public static String logFilePath;
    private static ArrayList<Logger2> listeners;

    public static String getLogFilePath() {
        return getLogDirectory() + File.separator + "debug_log.txt";
    }

    private static String getLogDirectory() {
        return Paths.cachePath;
    }

    public static boolean isLoggable() {
        return isDebugEnabled();
    }

    public static boolean isDebugEnabled() {
        if (threadSafeMode) {
            if (debugCache == null) {
                synchronized(DebugLog.class) {
                    if (debugCache == null) {
                        debugCache = PrefsFlagReader.readDebugFlag();
                    }
                }
            }
        } else {
            synchronized(DebugLog.class) {
                if (debugCache == null) {
                    debugCache = PrefsFlagReader.readDebugFlag();
                }
            }
        }

        // Unboxing: readDebugFlag must not return null, or this line throws NullPointerException.
        return debugCache;
    }

    public static void logDebug(String tag, Object message) {
        if (AppUtils.isDebuggable()) {
            Log.d(tag, message == null ? "null" : message.toString());
        }

    }

    /**
     * Untagged debug line, logged under the tag "DebugLog".
     */
    public static void log(String message) {
        logDebug("DebugLog", message);
    }

    public static void log(String tag, String message) {
        logDebug(tag, message);
    }

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    /**
     * Error-level line; like logDebug it reaches logcat only in debuggable builds.
     */
    public static void e(String tag, String message) {
        if (AppUtils.isDebuggable()) {
            Log.e(tag, message == null ? "null" : message);
        }
    }

    public static void logMessage(String tag, String text) {
        if (isDebugEnabled()) {
            // File output depends on the prefs flag, not on the build, so a non-debuggable build
            // can still write the file.
            writeToFile(tag + " " + text);
        }

        if (threadSafeMode) {
            if (listener != null) {
                listener.write(tag, text);
            }
        } else {
            synchronized(DebugLog.class) {
                if (listeners != null) {
                    Iterator<Logger2> iterator = listeners.iterator();

                    while(iterator.hasNext()) {
                        Logger2 listener = iterator.next();
                        listener.write(tag, text);
                    }
                }
            }
        }

        // The logcat copy still requires a debuggable build.
        logDebug(tag, text);
    }

    public static void logDebugIfLoggable(String tag, Object message) {
        // Unlike logDebug, this also logs in a non-debuggable build when the prefs flag is set.
        if (AppUtils.isDebuggable() || isLoggable()) {
            Log.d(tag, message == null ? "null" : message.toString());
        }

    }

    private static void writeToFile(String message) {
        // The path is resolved once, so a later change to the cache path does not move the file.
        if (logFilePath == null) {
            logFilePath = getLogFilePath();
        }

        try {
            if (threadSafeMode) {
                if (writer == null) {
                    synchronized(DebugLog.class) {
                        if (writer == null) {
                            writer = new BufferedOutputStream(new FileOutputStream(logFilePath, true));
                        }
                    }
                }
            } else {
                synchronized(DebugLog.class) {
                    if (writer == null) {
                        writer = new BufferedOutputStream(new FileOutputStream(logFilePath, true));
                    }
                }
            }

            // Each line has the form >>>millis(pid):tag text and is flushed at once, so a crash
            // loses no buffered lines.
            String text = ">>>" + System.currentTimeMillis() + "(" + android.os.Process.myPid() + "):" + message + "\n";
            writer.write(text.getBytes());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}

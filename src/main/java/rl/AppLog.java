/*
 * Thin log helpers that write only when DataReportInner reports itself enabled and its components
 * supply a non-null Logger2. Verbose maps to d, debug to debug, error to e and info to i.
 */
package rl;

import hl.DataReportInner;
import app.datareport.Logger2;

public class AppLog {

    public static void logVerbose(String tag, String msg) {
        Logger2 logger = getLogger();
        if (DataReportInner.getInstance().isEnabled() && logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        Logger2 logger = getLogger();
        if (DataReportInner.getInstance().isEnabled() && logger != null) {
            logger.debug(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Logger2 logger = getLogger();
        if (DataReportInner.getInstance().isEnabled() && logger != null) {
            logger.e(tag, msg);
        }
    }

    /**
     * The logger is looked up on every call, before the enabled check, so a logger that changes
     * later is picked up by the next call.
     */
    private static Logger2 getLogger() {
        return DataReportInner.getInstance().getComponents().getLogger();
    }

    public static void logInfo(String tag, String msg) {
        Logger2 logger = getLogger();
        if (DataReportInner.getInstance().isEnabled() && logger != null) {
            logger.i(tag, msg);
        }
    }
}

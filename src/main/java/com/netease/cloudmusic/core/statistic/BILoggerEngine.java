/*
 * Drives a native logging library ("bilog") through a BundleChain, with a single dispatcher thread
 * doing the work: each public call posts a task, so the chain and the upload counters are changed
 * only on that thread. The constructor checks the config and queues openEngine. openEngine opens
 * the chain, marks the engine opened and queues the flush pipeline. upload runs on the caller's
 * thread and blocks on a Future until uploadFilesLocked has filtered the files, applied
 * throttling, handed them to the listener and adjusted its intervals from the result. Closing
 * moves the state from closing to closed and shuts the executor down, after which new tasks are
 * dropped.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import app.AppContext;
import app.ServiceFacade;
import app.log2.DebugLog;

import com.netease.cloudmusic.appground.IAppGroundManager;
import com.netease.cloudmusic.log.bilog.BILogHeaderInfo;
import com.netease.cloudmusic.log.bilog.BundleChain;
import com.netease.cloudmusic.log.bilog.DiagnoseConfig;
import com.netease.nis.bugrpt.user.ReLinker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

class BILoggerEngine implements BILogger, DiagnoseConfig {
    /**
     * Shared by every engine in the process, so each dispatcher thread gets a distinct numeric
     * suffix.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(1);


    /**
     * Set once by the static initializer. When it is false, every locked task returns early
     * through isUnavailable, and openEngine reports error -100 instead of opening the chain.
     */
    private static volatile boolean nativeLoaded;

    static {
        // Both failure types are caught, so the class still loads and engines can still be built
        // when the library is absent.
        try {
            ReLinker.loadLibrary(AppContext.getContext(), "bilog");
            nativeLoaded = true;
        } catch (IllegalArgumentException | UnsatisfiedLinkError ignore) {
            nativeLoaded = false;
        }
    }

    /**
     * A single-thread executor runs tasks in submission order. This guarantees that the openEngine
     * task queued by the constructor runs before any log, flush or upload task submitted later.
     */
    private final ExecutorService executor;

    private final LoggerEngine.LoggerEngineCallback listener;
    /**
     * The four root dirs come from config getters with other names: appId, category, rootDir and
     * channel, in field order.
     */
    private final String cacheRootDir;
    private final String flushRootDir;
    private final String sequenceRootDir;
    private final String uploadRootDir;
    private final String token;
    /**
     * Cast to int when passed to the chain, so values above Integer.MAX_VALUE wrap.
     */
    private final long maxFileSize;
    /**
     * Either an epoch-millisecond cutoff (midnight minus expireDays) or the raw non-positive day
     * count when expiry is off.
     */
    private final long expireTime;
    private final String flushTag;
    private final Map<String, Object> extras;
    private final int logLevel;
    private final BundleChain engineLogger;
    private final String namespace;
    private final boolean loginRequired;
    /**
     * Start of the current throttle window, updated only in uploadFilesLocked.
     */
    private long lastUploadTime;
    private long lastUploadRequestTime;
    /**
     * flushInterval and uploadInterval start equal to the config flush interval; an upload result
     * can overwrite both, and the retry count then multiplies uploadInterval.
     */
    private long flushInterval;
    private long backgroundDelay;
    private long foregroundDelay;
    private long uploadInterval;
    private String logTag = "BILoggerEngine";
    /**
     * When this is empty, initFlushPipeline does nothing, and uploadFilesLocked stops after
     * filtering if login is required.
     */
    private volatile String userInfo;
    /**
     * Starts at 1, grows by one for each upload result with a nonzero count, and resets to 1 when
     * the count is 0.
     */
    private int uploadRetryCount = 1;
    private boolean uploadAllowed = true;

    // 100 = created, 101 = opened, 102 = closing, 103 = closed
    private volatile int engineState = 100;

    BILoggerEngine(EngineConfig config) {

        // getSequenceName is only checked here; its value is read from the config again when
        // sequenceName is built below.
        this.cacheRootDir = StatisticPreconditions.requireNonEmpty(config.getAppId(), "empty cache root dir");
        this.flushRootDir = StatisticPreconditions.requireNonEmpty(config.getCategory(), "empty flush root dir");
        this.sequenceRootDir = StatisticPreconditions.requireNonEmpty(config.getRootDir(), "empty sequence root dir");

        this.token = StatisticPreconditions.requireNonEmpty(config.getToken(), "empty token");

        StatisticPreconditions.requireNonEmpty(config.getSequenceName(), "empty sequence name");
        // With the builder's default token "common", logTag becomes "BILoggerEngine[common]".
        this.logTag += '[' + token + ']';
        this.uploadRootDir = config.getChannel();

        this.executor = Executors.newSingleThreadExecutor(BILoggerEngine::newThread);

        this.maxFileSize = config.getMaxFileSize();
        // Default builder value is 60000 ms for both.
        this.flushInterval = this.uploadInterval = config.getFlushInterval();
        this.backgroundDelay = config.getBackgroundDelay();
        this.foregroundDelay = config.getForegroundDelay();

        // The calendar is set to today's local midnight. Example: expireDays 7 gives midnight
        // minus 7*24*60*60*1000 = 604,800,000 ms. The builder default of -1 passes through
        // unchanged.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        this.expireTime = config.getExpireDays() > 0
                ? (calendar.getTimeInMillis() - config.getExpireDays() * 24L * 60 * 60 * 1000)
                : config.getExpireDays();
        this.extras = config.getExtras();
        this.listener = config.getListener();
        // MODE_MAIN is chosen only when the process name has no colon.
        this.logLevel = ProcessNameResolver.isMainProcess()
                ? BundleChain.MODE_MAIN
                : BundleChain.MODE_SUB;
        this.userInfo = config.getUserInfo();
        this.namespace = config.getNamespace();
        this.loginRequired = config.isLoginRequired();

        // Example: process "app.demo:push" with token "common" gives filename
        // "app_demo_push_common" and flushTag "flush_common".
        final String safeProcessName = ProcessNameResolver.getSafeProcessName();
        final String filename = safeProcessName + "_" + token;
        final String sequenceName = safeProcessName + "_" + config.getSequenceName();
        this.flushTag = "flush_" + token;
        this.engineLogger = new BundleChain();
        // Opening is queued rather than run inline, so the constructor returns at once and later
        // calls wait behind it.
        submitTask(() -> openEngine(safeProcessName, sequenceName, filename));
    }

    @Override
    public void forceUpload() {
        // An upload is triggered only by asking the chain to flush; actual file delivery arrives
        // later through upload.
        submitTask(this::triggerUpload);
    }

    @Override
    public void flush() {
        // Sets the chain's flush mode to 0 on the dispatcher thread.
        submitTask(this::forceFlushLocked);
    }

    @Override
    public void onError(int errorCode, String desc) {
        submitTask(() -> handleError(errorCode, desc));
    }

    @Override
    public void setUserInfo(String userInfo) {
        submitTask(() -> setUserInfoLocked(userInfo));
    }

    @Override
    public void logSuspicious(String suspiciousLog) {
        submitTask(() -> handleSuspiciousLog(suspiciousLog));
    }

    @Override
    public void close() {
        // Tasks already queued still run, because closeEngine is queued behind them; anything
        // submitted after the shutdown is dropped.
        closeAsync();
    }

    @Override
    public void log(String text) {
        submitTask(() -> logLocked(text));
    }

    @Override
    public HashMap<String, Boolean> upload(String namespace, ArrayList<String> files) {
        // Maps each file path to a Boolean. Paths that were removed as invalid or expired are
        // mapped to true.
        final HashMap<String, Boolean> fileStatus = new HashMap<>();
        if (files == null || files.isEmpty()) return fileStatus;
        // The message starts with "onUpload cb ", not "upload cb ", so handleSuspiciousLog
        // forwards it to markUploaded.
        logSuspicious(String.format("onUpload cb %d files", files.size()));
        // Queues a task that calls the listener's onReady; it runs ahead of the upload task
        // submitted next.
        notifyUploadEnd();
        lastUploadRequestTime = System.currentTimeMillis();
        try {
            // Blocks the caller until the dispatcher runs the task, so this must not be called on
            // the dispatcher thread itself. If the executor is shut down, the future is null and
            // an empty map is returned.
            final Future<HashMap<String, Boolean>> future = submitCallable(() -> uploadFilesLocked(files));
            if (future != null)
                fileStatus.putAll(future.get());
        } catch (InterruptedException | ExecutionException e) {
            // On interrupt or task failure, the stack trace is printed and the map is returned
            // with whatever it holds.
            e.printStackTrace();
        }
        return fileStatus;
    }

    private void handleError(int errorCode, String desc) {
        DebugLog.logDebug(logTag, "error happened: code=" + errorCode + ", msg=" + desc);

        final LoggerEngine.LoggerEngineCallback callback = this.listener;
        if (callback != null) callback.onError(errorCode, desc);
    }

    private void handleSuspiciousLog(String suspiciousLog) {
        // Null messages and messages starting with "upload cb " are ignored; the others are logged
        // and passed to markUploaded.
        if (suspiciousLog != null && !suspiciousLog.startsWith("upload cb ")) {
            DebugLog.logDebug(logTag, "log suspicious points: log=" + suspiciousLog);
            final LoggerEngine.LoggerEngineCallback callback = this.listener;
            if (callback != null) callback.markUploaded(suspiciousLog);
        }
    }


    /**
     * Steps run in this order: drop invalid files, drop expired files, check login, throttle,
     * prune logged-in files, migrate V2 files, call the listener, then report failures. The files
     * list is changed in place.
     */
    private HashMap uploadFilesLocked(ArrayList files) throws Exception {
        final HashMap<String, Boolean> fileStatus = new HashMap<>();
        if (isUnavailable()) {
            return fileStatus;
        }
        DebugLog.logDebug(logTag, "upload files, process=" + ProcessNameResolver.getSafeProcessName());
        filterInvalidFiles(files, fileStatus);
        filterExpiredFiles(files, fileStatus, expireTime);

        // Without user info, only the invalid and expired entries are returned; the remaining
        // files are not uploaded.
        if (loginRequired && TextUtils.isEmpty(userInfo)) return fileStatus;

        final long currentTimeMillis = System.currentTimeMillis();
        // Example: lastUploadTime 100,000, uploadInterval 60,000, now 130,000 is inside the
        // window. With retry count 1 and a delay of 10,000, 110,000 ≤ 130,000, so the upload
        // proceeds. With retry count 2, it returns.
        if (lastUploadTime + this.uploadInterval > currentTimeMillis) {
            if (uploadRetryCount > 1 || !uploadAllowed) {
                return fileStatus;
            }

            final long delay = ServiceFacade.getService(IAppGroundManager.class).isBackground()
                    ? backgroundDelay
                    : foregroundDelay;
            if (lastUploadTime + delay > currentTimeMillis) {
                return fileStatus;
            }
        }
        // Updated before the callback, so a null or failed result still starts a new throttle
        // window.
        lastUploadTime = currentTimeMillis;
        removeLoggedInFiles(files, loginRequired);
        migrateV2Files(files, loginRequired);

        final LoggerEngine.LoggerEngineCallback callback = this.listener;
        if (callback != null) {
            final UploadResult result = callback.uploadFiles(files);
            if (result == null) {
                return fileStatus;
            }
            if (result.getFileResults() != null) {
                fileStatus.putAll(result.getFileResults());
            }
            // A positive start time replaces both the flush interval and the upload interval. A
            // positive end time replaces both delays.
            if (result.getStartTime() > 0L) {
                flushInterval = result.getStartTime();
                uploadInterval = result.getStartTime();
            }
            if (result.getEndTime() > 0L) {
                backgroundDelay = result.getEndTime();
                foregroundDelay = result.getEndTime();
            }
            if (result.getCount() == 0) {
                this.uploadRetryCount = 1;
            } else {
                this.uploadRetryCount += 1;
            }
            // Example: flushInterval 60,000 with retry count 3 gives an upload interval of 180,000
            // ms.
            if (this.flushInterval > 0) {
                uploadInterval = this.flushInterval * this.uploadRetryCount;
            }
            // Each path the listener reported as false is passed to uploadSingleFile with the
            // result code.
            for (Map.Entry<String, Boolean> pairs : fileStatus.entrySet()) {
                if (Boolean.FALSE.equals(pairs.getValue())) {
                    uploadSingleFile(pairs.getKey(), result.getCode());
                }
            }
        }
        return fileStatus;
    }

    private void notifyUploadStart() {
        if (isUnavailable()) {
            return;
        }
        final LoggerEngine.LoggerEngineCallback callback = this.listener;
        if (callback != null) callback.onReady();
    }

    /**
     * If close throws IOException, the state stays at 102, which isUnavailable treats like 103.
     * The executor is shut down in every case.
     */
    private void closeEngine() {
        try {
            if (!isUnavailable()) {
                engineState = 102;
                engineLogger.close();
                engineState = 103;
                DebugLog.logDebug(logTag, "BILogger closed.");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            executor.shutdown();
        }
    }

    private void setUserInfoLocked(String userInfo) {
        if (isUnavailable()) return;
        this.userInfo = userInfo;
        engineLogger.setUserInfo(userInfo);
        DebugLog.logDebug(logTag, "set userInfo=" + userInfo);
        // Queues initFlushPipeline behind this task, so it sees the new user info.
        scheduleFlush();
    }

    private void forceFlushLocked() {
        if (isUnavailable()) return;
        engineLogger.setFlushMode(0);
    }

    private boolean isUnavailable() {
        // The created state (100) counts as available; openEngine is queued first, so later tasks
        // reach the chain after it has been opened.
        return !nativeLoaded || engineState == 102 || engineState == 103;
    }

    private void scheduleFlush() {
        submitTask(this::initFlushPipeline);
    }

    /**
     * Reached only from uploadFilesLocked inside its listener null check, so listener is non-null
     * here.
     */
    private void uploadSingleFile(String src, int code) {
        if (src == null) return;
        final File uploadFile = new File(src);
        if (uploadFile.exists() && uploadFile.isFile()) {
            BILogHeaderInfo info = BundleChain.getHeaderInfo(src);
            listener.reportLog(src, info, code);
        }
    }

    private void notifyUploadEnd() {
        submitTask(this::notifyUploadStart);
    }

    private void closeAsync() {
        submitTask(this::closeEngine);
    }

    /**
     * Runs only when login is required and user info is set. Each file whose header has no user
     * info is rewritten to a temp path and renamed over the original. If migration fails, the file
     * is removed from the list without a status entry.
     */
    private void migrateV2Files(List<String> files, boolean loginRequired) {
        if (TextUtils.isEmpty(userInfo) || !loginRequired) return;
        for (Iterator<String> it = files.iterator(); it.hasNext(); ) {
            final String filepath = it.next();
            if (TextUtils.isEmpty(BundleChain.getHeaderInfo(filepath).getUserInfo())) {
                final String tempFile = this.flushRootDir + File.separator + token;
                final File flushFile = new File(BundleChain.createTempPath(tempFile, "temp"));
                if (BundleChain.migrateV2Log(filepath, flushFile.getAbsolutePath(), userInfo)) {
                    flushFile.renameTo(new File(filepath));
                    DebugLog.logDebug("BILogMigrator", "migrated V2 unlogin log file=" + filepath);
                } else {
                    it.remove();
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the executor is shut down or rejects the task; upload
     * treats null as no results.
     */
    private <T> Future<T> submitCallable(Callable<T> task) {
        StatisticPreconditions.requireNonNull(task, "submitted task cannot be null");
        try {
            return !executor.isTerminated() && !executor.isShutdown()
                    ? executor.submit(task)
                    : null;
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    private void submitTask(Runnable task) {
        StatisticPreconditions.requireNonNull(task, "submitted task cannot be null");
        try {
            if (!executor.isTerminated() && !executor.isShutdown()) executor.submit(task);
        } catch (RejectedExecutionException ignored) {
            // Shut down between the check and the submit; the task is dropped.
        }
    }

    /**
     * Lists of two or fewer files are never filtered by age. Expired files are removed and marked
     * true.
     */
    private void filterExpiredFiles(List<String> files, Map<String, Boolean> fileStatus, long expireTime) {
        if (files.size() <= 2) return;
        for (Iterator<String> it = files.iterator(); it.hasNext(); ) {
            final String filepath = it.next();
            if (StatisticPreconditions.isOlderThan(filepath, expireTime)) {
                it.remove();
                fileStatus.put(filepath, true);
                DebugLog.logMessage("StatisticUtils[" + this.token + "]", "filterExpiredFiles file=" + filepath);
            }
        }
    }

    /**
     * Only when there is no user info and login is not required: files whose header carries user
     * info are removed, with no status entry.
     */
    private void removeLoggedInFiles(List<String> files, boolean loginRequired) {
        if (TextUtils.isEmpty(userInfo) && !loginRequired) {
            for (Iterator<String> it = files.iterator(); it.hasNext(); ) {
                final String filepath = it.next();
                if (!TextUtils.isEmpty(BundleChain.getHeaderInfo(filepath).getUserInfo())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Paths that are not existing files are removed and marked true, so the caller treats them as
     * done.
     */
    private void filterInvalidFiles(List<String> files, Map<String, Boolean> fileStatus) {
        for (Iterator<String> it = files.iterator(); it.hasNext(); ) {
            final String filepath = it.next();
            if (StatisticPreconditions.isExistingFile(filepath)) continue;
            it.remove();
            fileStatus.put(filepath, true);
        }
    }

    private void triggerUpload() {
        if (isUnavailable()) {
            return;
        }
        DebugLog.logDebug(logTag, "trigger BILogger upload");
        engineLogger.flush();
    }

    private void logLocked(String text) {
        if (isUnavailable()) return;
        DebugLog.logDebug("StatisticUtils[" + this.token + "]", text);
        engineLogger.writeLog(text);
    }

    /**
     * Runs only with the native library loaded, in the main process, with user info set; it does
     * not check engineState. cachePath stays empty when no channel dir was given. V0 migration
     * runs before V1.
     */
    private void initFlushPipeline() {
        if (!nativeLoaded) return;
        if (!ProcessNameResolver.isMainProcess()) return;
        if (TextUtils.isEmpty(userInfo)) return;
        final String path = this.flushRootDir + File.separator + token;
        String cachePath = "";
        if (!TextUtils.isEmpty(this.uploadRootDir)) {
            cachePath = this.uploadRootDir + File.separator + token;
        }
        final StorageConfig options = new StorageConfig(cachePath, path, flushTag, userInfo);
        options.setBaseDir(this.namespace);
        options.setEnabled(this.loginRequired);
        options.setFileProvider(this::listFilesForFlush);
        LogMigrator.migrateV0Logs(options);
        LogMigrator.migrateV1Logs(options);
    }

    /**
     * Returns an empty list when there is no listener.
     */
    private List listFilesForFlush(String flushTag) {
        final LoggerEngine.LoggerEngineCallback callback = this.listener;
        return callback != null ? callback.listLogFiles(flushTag) : Collections.emptyList();
    }

    /**
     * Example thread name: "BI-Logger-Action-Dispatcher-app_demo-1".
     */
    private static Thread newThread(Runnable r) {
        final String suffix = String.format(Locale.getDefault(), "%s-%d", ProcessNameResolver.getSafeProcessName(), threadCounter.getAndIncrement());
        return new Thread(r, "BI-Logger-Action-Dispatcher-" + suffix);
    }

    /**
     * On success the listener's removeFile gets the open message, the chain is opened, the state
     * becomes 101 and the flush pipeline is queued. Without the library, the state stays 100 and
     * the listener gets error -100.
     */
    private void openEngine(String safeProcessName, String sequenceName, String filename) {
        if (nativeLoaded) {
            final String logText = String.format("open BILogger, process=%s, token=%s, userInfo=%s, seqName=%s", safeProcessName, token, userInfo, sequenceName);
            DebugLog.logDebug(logTag, logText);
            final LoggerEngine.LoggerEngineCallback callback = this.listener;
            if (callback != null) {
                callback.removeFile(logText);
            }
            engineLogger.open(cacheRootDir,
                    flushRootDir,
                    sequenceRootDir,
                    token,
                    filename,
                    flushTag,
                    (int) maxFileSize,
                    (int) flushInterval,
                    logLevel,
                    this,
                    sequenceName,
                    userInfo);
            engineState = 101;
            scheduleFlush();
        } else {
            final LoggerEngine.LoggerEngineCallback callback = this.listener;
            if (callback != null) {
                callback.onError(-100, "native lib is not loaded");
            }
        }
    }

}

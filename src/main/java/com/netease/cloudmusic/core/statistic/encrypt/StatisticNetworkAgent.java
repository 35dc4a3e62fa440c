/*
 * Uploads statistics log files in batches of at most five through a multipart request and turns
 * the server's JSON reply into an UploadResult. uploadLogFiles is the public entry: it sorts lists
 * longer than five newest first, takes the first five, builds backlog headers from the rest and
 * calls uploadFiles. uploadFiles builds the request, applies headers, timeout and interceptor
 * settings, then reads the reply code. On 401 it keeps what the server accepted and resends the
 * first rejected file alone; a lone file rejected with 401 is reported as both uploaded and
 * dropped locally. The static config and skipInterceptor are read by every call.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.core.statistic.StatisticPolicy;
import com.netease.cloudmusic.network.interceptor.RetryInterceptor;

import app.log2.DebugLog;
import app.network.error.BaseCheckedException;
import app.network.error.LibraryException;
import app2.RequestFactory;
import download.MultiPartRequest;
import net.rentarex.BaseRequest;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StatisticNetworkAgent {

    /**
     * While false, the default, the retry interceptor is excluded from each upload request;
     * setting it true leaves that interceptor in place.
     */
    private static boolean skipInterceptor = false;
    /**
     * Shared policy. When it is null, no backlog headers are sent and the timeout falls back to 10
     * 000 ms.
     */
    private static StatisticPolicy config;
    /**
     * Orders files newest first by last-modified time.
     */
    private static final Comparator<File> modifiedTimeComparator = (o1, o2) -> compareByModifiedTime(o1, o2);
    /**
     * Sums file lengths in bytes; a null or empty list gives 0.
     */
    private static long totalFileSize(List<File> files) {
        long totalFileSize = 0L;
        if (files != null && !files.isEmpty()) {
            for (final File file : files) {
                totalFileSize += file.length();
            }
        }
        return totalFileSize;
    }

    /**
     * Headers are built only when config exists and allows it, otherwise the map is empty.
     * remainFiles is the whole list, including this batch.
     */
    private static Map<String, Object> buildUploadHeaders(List<File> remainFiles, List<File> uploadFiles) {
        Map<String, Object> headers = new HashMap<>();

        if (config != null && config.isAllowed()) {
            long earliestFileDate = 0L;
            // The last entry of a list longer than five has been sorted newest first, so it is the
            // oldest file. Shorter lists send no earliest-date header.
            if (remainFiles.size() > 5) {
                earliestFileDate = remainFiles.get(remainFiles.size() - 1).lastModified();
            }
            // 剩余文件数
            final int residue = remainFiles.size() - uploadFiles.size();
            if (residue > 0) {
                headers.put("x-filecount", String.valueOf(residue));
            }
            // 剩余文件大小
            final long fileSize = totalFileSize(remainFiles) - totalFileSize(uploadFiles);
            if (fileSize > 0) {
                headers.put("x-filesize", String.valueOf(fileSize));
            }
            // 最早文件时间
            if (earliestFileDate > 0L) {
                headers.put("x-earliestfiledate", String.valueOf(earliestFileDate));
            }
        }
        return headers;
    }

    /**
     * Descending order: the later file sorts first, and equal times compare as 0.
     */
    private static int compareByModifiedTime(File o1, File o2) {
        if (o1.lastModified() > o2.lastModified()) {
            return -1;
        } else if (o1.lastModified() < o2.lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns null when the reply is null, when "data" is missing or JSON null, or when fastjson
     * throws JSONException while mapping it.
     */
    private static UploadResult parseUploadResult(JSONObject result) {
        if (result == null) {
            return null;
        }

        try {
            if (!result.isNull("data")) {
                String data = result.optString("data");
                return JSON.parseObject(data, UploadResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setSkipInterceptor(boolean skip) {
        StatisticNetworkAgent.skipInterceptor = skip;
    }

    public static void setConfig(StatisticPolicy config) {
        StatisticNetworkAgent.config = config;
    }

    /**
     * singleFile is true only for the one-file retry made below, which limits recursion to one
     * level.
     */
    private static UploadResult uploadFiles(List<File> files, String urlStr, boolean contentEncrypt, boolean singleFile, Map<String, Object> headers) {
        UploadResult upload = new UploadResult();
        // Returns before any request, with requestCount left at 0.
        if (files == null || files.isEmpty()) {
            upload.setXinfo("client: no files");
            return upload;
        }

        Uri uri = Uri.parse(urlStr);
        // Example: a true contentEncrypt adds "multiupload=true" to the URL's query.
        String url = uri.buildUpon().appendQueryParameter("multiupload", String.valueOf(contentEncrypt)).build().toString();
        MultiPartRequest.Builder builder = new MultiPartRequest.Builder(url);
        // Paths that are missing or not plain files are skipped silently; if none remain, the
        // check after build returns without sending anything.
        for (File file : files) {
            if (file.exists() && file.isFile()) {
                DebugLog.logDebug("StatisticNetworkAgent", String.format("upload log file=%s", file.getAbsolutePath()));
                builder.addFile(file, "multipart/form-data");
            }
        }

        MultiPartRequest request = builder.build();
        if (request.files == null || request.files.isEmpty()) {
            upload.setXinfo("client: no uploadFiles");
            return upload;
        }

        // Counts one request for this call; the retry call keeps its own count.
        upload.setRequestCount(1);
        BaseRequest requestBase = RequestFactory.createStreamRequest(request).addInterceptor(new HeaderInterceptor(headers));
        // The timeout comes from config.getPriority(), or 10 000 ms without a config.
        BaseRequest timedRequest = requestBase.setTimeouts(config == null ? 10 * 1000 : config.getPriority());
        if (!skipInterceptor) {
            timedRequest.excludeInterceptor(RetryInterceptor.class);
        }
        try {
            JSONObject result = timedRequest.getJson();
            if (result == null) {
                upload.setXinfo("client: jsonResult is null");
                return upload;
            }
            // A reply was read, so rateTimes is 0; only the exception path sets it to 1.
            upload.setRateTimes(0);

            // A missing code defaults to 0 and takes the normal branch.
            int code = result.optInt("code", 0);
            UploadResult ur = parseUploadResult(result);
            // A 401 reply is reported as a size limit in xinfo.
            if (code == 401) {
                if (!singleFile) {
                    if (ur != null) {
                        upload.setSuccessfiles(ur.successfiles);
                        upload.setRate(ur.rate);
                        upload.setMinRate(ur.minRate);
                    }

                    // Example: files a, b, c with server successes [a], so b is retried alone and
                    // c is not retried in this call. With no parsed result, the success list is
                    // empty, so the first file is retried.
                    File retryFile = null;
                    for (final File file : files) {
                        final String key = file.getName();
                        if (!upload.getSuccessfiles().contains(key)) {
                            retryFile = file;
                            break;
                        }
                    }
                    if (retryFile != null) {
                        final UploadResult subResult = uploadFiles(Collections.singletonList(retryFile), urlStr, contentEncrypt, true, headers);
                        if (subResult != null) {
                            // The retry's successes are appended, and its dropped list replaces
                            // this one.
                            upload.successfiles.addAll(subResult.successfiles);
                            upload.localDropFiles = subResult.localDropFiles;
                        }
                    }
                } else {
                    // The lone file is listed as both succeeded and dropped, so no further retry
                    // is made for it.
                    final List<String> fileNames = Collections.singletonList(files.get(0).getName());
                    upload.setLocalDropFiles(fileNames);
                    upload.setSuccessfiles(fileNames);
                    if (ur != null) {
                        upload.setRate(ur.rate);
                        upload.setMinRate(ur.minRate);
                    }
                }
                // Example: server text "too big" becomes "too big(client: code size limit)".
                if (ur != null && !TextUtils.isEmpty(ur.xinfo)) {
                    upload.setXinfo(ur.xinfo + "(client: code size limit)");
                } else {
                    upload.setXinfo("client: code size limit");
                }
            } else {
                // Any other code, success or error, copies the server's parsed result as it is.
                if (ur != null) {
                    upload.setSuccessfiles(ur.successfiles);
                    upload.setRate(ur.rate);
                    upload.setMinRate(ur.minRate);
                    upload.setXinfo(ur.xinfo);
                } else {
                    upload.setXinfo("client: parse UploadResult fail");
                }
            }
            return upload;
        } catch (IOException | BaseCheckedException | LibraryException e) {
            e.printStackTrace();
        }

        upload.setRateTimes(1);
        return upload;
    }

    /**
     * An empty or null list returns a fresh UploadResult without a request. Sorting happens in
     * place, so the caller's list is reordered when it holds more than five files.
     */
    public static UploadResult uploadLogFiles(List<File> fileList, String urlStr, boolean contentEncrypt) {
        if (fileList == null || fileList.isEmpty()) {
            return new UploadResult();
        }

        if (fileList.size() > 5) {
            Collections.sort(fileList, modifiedTimeComparator);
        }

        // A view backed by fileList. Example: 12 files, so the 5 newest are uploaded and the
        // headers describe the other 7.
        List<File> uploadFiles = fileList.subList(0, Math.min(5, fileList.size()));
        Map<String, Object> headers = buildUploadHeaders(fileList, uploadFiles);
        return uploadFiles(uploadFiles, urlStr, contentEncrypt, false, headers);
    }

    /**
     * Filled by fastjson from the reply's "data" object, and also built up directly by
     * uploadFiles.
     */
    public static class UploadResult implements Serializable, INoProguard {

        private static final long serialVersionUID = -1796643755947613310L;

        private List<String> successfiles = new ArrayList<>();  //成功上传的文件列表 每个元素代表上传成功的日志文件名
        private List<String> localDropFiles = new ArrayList<>();//本地被丢弃的日志文件列表
        private long rate;      //下次上传时间间隔
        private long minRate;   //下次上传最小时间间隔
        private String xinfo;   //上传结果信息
        private int requestCount = 0;   //请求次数
        /**
         * Stays 0 on the early returns and whenever a reply was read.
         */
        private int rateTimes = 0;      //请求异常时为1

        public List<String> getLocalDropFiles() {
            return localDropFiles;
        }

        public long getMinRate() {
            return minRate;
        }

        public long getRate() {
            return rate;
        }

        public int getRateTimes() {
            return rateTimes;
        }

        public int getRequestCount() {
            return requestCount;
        }

        public List<String> getSuccessfiles() {
            return successfiles;
        }

        public String getXinfo() {
            return xinfo;
        }

        public void setLocalDropFiles(List<String> localDropFiles) {
            this.localDropFiles = localDropFiles;
        }

        public void setMinRate(long minRate) {
            this.minRate = minRate;
        }

        public void setRate(long rate) {
            this.rate = rate;
        }

        public void setRateTimes(int rateTimes) {
            this.rateTimes = rateTimes;
        }

        public void setRequestCount(int requestCount) {
            this.requestCount = requestCount;
        }

        public void setSuccessfiles(List<String> successfiles) {
            this.successfiles = successfiles;
        }

        public void setXinfo(String xinfo) {
            this.xinfo = xinfo;
        }
    }
}

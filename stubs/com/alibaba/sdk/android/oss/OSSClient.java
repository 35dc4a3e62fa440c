// Stand-in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk): the client that
// uploads objects. An upload is an HTTP PUT of the object's bytes to the endpoint, signed with the
// STS credentials (OSS header signature, x-oss-security-token), on a worker thread. The object goes
// to <scheme>://<bucket>.<endpoint host>/<key>, or to <endpoint>/<bucket>/<key> when the endpoint is
// an IP address or localhost (as the SDK does for endpoints that can't take a bucket subdomain).
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "oss-upload");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        if (endpoint == null || endpoint.trim().isEmpty()) {
            throw new IllegalArgumentException("endpoint is empty");
        }
        String e = endpoint.trim();
        this.endpoint = e.startsWith("http://") || e.startsWith("https://") ? e : "https://" + e;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.credentialProvider = credentialProvider;
        this.conf = conf != null ? conf : new ClientConfiguration();
    }

    /**
     * Returns nothing, unlike the SDK's asyncPutObject, which returns an OSSAsyncTask that a
     * caller can cancel or wait on; here an upload, once queued, can't be stopped or awaited.
     */
    public void asyncPutObject(PutObjectRequest request,
                               OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        EXECUTOR.execute(() -> {
            byte[] bytes;
            try {
                bytes = read(request);
            } catch (IOException e) {
                callback.onFailure(request, new ClientException("can't read the upload source: " + e.getMessage(), e), null);
                return;
            }
            HttpURLConnection connection = null;
            try {
                URL url = new URL(objectUrl(request.getBucketName(), request.getObjectKey()));
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(conf.getConnectionTimeout());
                connection.setReadTimeout(conf.getSocketTimeout());
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                sign(connection, request);
                OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
                try (OutputStream out = connection.getOutputStream()) {
                    int offset = 0;
                    while (offset < bytes.length) {
                        int n = Math.min(8192, bytes.length - offset);
                        out.write(bytes, offset, n);
                        offset += n;
                        if (progress != null) {
                            progress.onProgress(request, offset, bytes.length);
                        }
                    }
                }
                int status = connection.getResponseCode();
                String requestId = connection.getHeaderField("x-oss-request-id");
                if (status / 100 == 2) {
                    callback.onSuccess(request, new PutObjectResult(status, connection.getHeaderField("ETag"), requestId));
                } else {
                    InputStream err = connection.getErrorStream();
                    String body = err != null ? new String(readAll(err), StandardCharsets.UTF_8) : "";
                    callback.onFailure(request, null, new ServiceException(status, "upload failed with HTTP " + status, body));
                }
            } catch (IOException e) {
                // A failed request is reported to the callback at once, unlike the SDK, which
                // retries failed requests up to the retry limit of its client configuration.
                callback.onFailure(request, new ClientException(String.valueOf(e.getMessage()), e), null);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private String objectUrl(String bucket, String key) throws IOException {
        URL base = new URL(endpoint);
        String host = base.getHost();
        boolean pathStyle = host.equals("localhost") || host.matches("[0-9.]+") || host.contains(":");
        String path = base.getPath().endsWith("/") ? base.getPath().substring(0, base.getPath().length() - 1) : base.getPath();
        String port = base.getPort() >= 0 ? ":" + base.getPort() : "";
        if (pathStyle) {
            return base.getProtocol() + "://" + host + port + path + "/" + bucket + "/" + key;
        }
        return base.getProtocol() + "://" + bucket + "." + host + port + path + "/" + key;
    }

    private void sign(HttpURLConnection connection, PutObjectRequest request) throws IOException {
        OSSFederationToken token = credentialProvider.getFederationToken();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        // Every upload is sent as application/octet-stream, unlike the SDK, which takes the
        // Content-Type from the object's metadata or else from the extension of the file or key.
        String contentType = "application/octet-stream";
        connection.setRequestProperty("Date", date);
        connection.setRequestProperty("Content-Type", contentType);
        String canonical = "PUT\n\n" + contentType + "\n" + date + "\n";
        if (token.getSecurityToken() != null && !token.getSecurityToken().isEmpty()) {
            connection.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            canonical += "x-oss-security-token:" + token.getSecurityToken() + "\n";
        }
        canonical += "/" + request.getBucketName() + "/" + request.getObjectKey();
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(token.getTempSK()).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8)));
            connection.setRequestProperty("Authorization", "OSS " + token.getTempAK() + ":" + signature);
        } catch (Exception e) {
            throw new IOException("can't sign the request", e);
        }
    }

    private byte[] read(PutObjectRequest request) throws IOException {
        Uri uri = request.getUploadUri();
        InputStream in = uri != null ? context.getContentResolver().openInputStream(uri)
                : new FileInputStream(request.getUploadFilePath());
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try (InputStream stream = in) {
            return readAll(stream);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

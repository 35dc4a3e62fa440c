/*
 * Decodes the bodies of successful API responses before callers see them. intercept picks a path
 * by the request tag: PlainRequest bodies go through deserializeRetrofitBody and APIRequest bodies
 * needing decryption go through deserializeBody. Other tags, or a request whose opt-out header is
 * "true", pass through untouched. Both decode paths read the whole body, run a NeteaseMusicUtils
 * decode that returns the usable length (negative means failure), gunzip gzipped data, and rebuild
 * the response with a string body and matching Content-Length. One ResponseSlimTracker is told the
 * start, request, raw size, errors and end of each decode.
 */
package com.netease.cloudmusic.network.interceptor;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.exception.CMNetworkIOException;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.log2.DebugLog;
import app.network.error.CodedException;
import api.encrypt.PlainRequest;
import app.util4.AppUtils;
import net.rentarex.APIRequest;
import net.rentarex.APIRequest;
import net.rentarex.BaseRequest;
import network2.CharsetUtils;
import app.ServiceFacade;

public class DecryptInterceptor implements Interceptor {

    /**
     * One tracker per interceptor instance, so every request through this interceptor reports
     * through the same object.
     */
    private final ResponseSlimTracker session = new ResponseSlimTracker();

    /**
     * An encrypted APIRequest is decoded with deserialdatanew(0, data), and any other request with
     * deserialdata. Example: a result of -1 logs the URL and the first 100 characters of the raw
     * body, then throws CMNetworkIOException wrapping code 1.
     */
    private String deserializeBody(@NonNull BaseRequest request, @NonNull ResponseBody responseBody) throws IOException {
        // bytes() reads the whole body into memory and consumes it, so the original body cannot be
        // read again.
        byte[] rowData = responseBody.bytes();
        if (rowData != null) {
            session.setResSize(rowData.length);
        }

        Charset charset = CharsetUtils.getCharset(responseBody);

        int length = (request instanceof APIRequest && ((APIRequest) request).isEncrypted())
                ? NeteaseMusicUtils.deserialdatanew(0, rowData)
                : NeteaseMusicUtils.deserialdata(rowData);


        if (length < 0) {
            // Failure reporting is guarded on its own. If turning the raw bytes into text throws,
            // that exception is logged in place of the body preview, and the CMNetworkIOException
            // below is still thrown.
            try {
                String body = new String(rowData, charset);
                // Keeps at most 100 characters; an empty body is logged as it is.
                String partialBody = !TextUtils.isEmpty(body) ? body.substring(0, Math.min(body.length(), 100)) : body;
                ServiceFacade.getService(IStatistic.class).logDevBI("DESERIALDATA_FAIL", "url", request.getUrlString(), "length", length, "body", partialBody);
            } catch (Throwable throwable) {
                ServiceFacade.getService(IStatistic.class).logDevBI("DESERIALDATA_FAIL", "url", request.getUrlString(), "length", length, "exception", throwable);
                throwable.printStackTrace();
            }

            DebugLog.logDebug("CloudMusicDecryptInterceptor", "decrypt error! url:"
                    + request.getUrlString() + "stack:" + Log.getStackTraceString(new Throwable()));

            session.reportError("other");
            throw new CMNetworkIOException(new CodedException(1, "deserialdata fail"));
        }

        // The gzip check runs on the decoded bytes. After decompression the whole array is the
        // payload, so length is reset to its size.
        if (rowData != null && session.isGzipped(rowData)) {
            rowData = session.decompress(rowData);
            length = rowData.length;
        }

        // Only the first length bytes become text, so any bytes past the decoded payload are
        // dropped.
        return new String(rowData, 0, length, charset);
    }

    /**
     * Same steps as deserializeBody, but it always uses deserialdata and reports failure without
     * the statistics event or URL.
     */
    protected String deserializeRetrofitBody(@NonNull ResponseBody responseBody) throws IOException {
        byte[] rowData = responseBody.bytes();
        if (rowData != null) {
            session.setResSize(rowData.length);
        }

        Charset charset = CharsetUtils.getCharset(responseBody);

        int length = NeteaseMusicUtils.deserialdata(rowData);

        if (length < 0) {
            DebugLog.logDebug("CloudMusicDecryptInterceptor", "decryptForRetrofit error! stack:" + Log.getStackTraceString(new Throwable()));

            session.reportError("other");
            throw new CMNetworkIOException(new CodedException(1, "deserialdata fail"));
        }

        if (rowData != null && session.isGzipped(rowData)) {
            rowData = session.decompress(rowData);
            length = rowData.length;
        }

        return new String(rowData, 0, length, charset);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A request with this header set to "true" skips decoding and is never marked in the
        // tracker.
        if (TextUtils.equals(request.header("cm_no_encrypt_native_tag_20220105"), "true")) {
            return chain.proceed(request);
        }
        // Marked for every request past the opt-out header, including ones later passed through
        // unchanged.
        session.markStart();
        Object requestTag = request.tag();

        if (requestTag instanceof PlainRequest) {
            Response response = chain.proceed(request);
            ResponseBody body = response.body();
            // Failed or bodiless responses are returned as they are, without decoding.
            if (body != null && response.isSuccessful()) {
                // In debuggable builds with charset decoding switched off in CharsetUtils, the raw
                // body is handed back undecoded.
                if (AppUtils.isDebuggable() && !CharsetUtils.isCharsetDecodeEnabled()) {
                    return response;
                }
                MediaType contentType = body.contentType();
                session.bindRequest(request);
                String modResponseBody = deserializeRetrofitBody(body);
                session.reportEnd();
                // ResponseBody.create encodes the string with the content type's charset, or UTF-8
                // if none is given. Content-Length is therefore rewritten from the new body
                // instead of keeping the encoded length.
                ResponseBody newBody = ResponseBody.create(contentType, modResponseBody);
                response = response.newBuilder()
                        .header("Content-Length", String.valueOf(newBody.contentLength()))
                        .body(newBody).build();
            }
            return response;
        }

        if (requestTag instanceof APIRequest) {
            BaseRequest baseRequest = (APIRequest) requestTag;
            // APIRequests that need no decryption skip tracker binding and end reporting.
            if (!baseRequest.isNeedDecrypt()) {
                return chain.proceed(request);
            }
            Response response = chain.proceed(request);
            ResponseBody body = response.body();
            if (body != null && response.isSuccessful()) {
                MediaType contentType = body.contentType();
                session.bindRequest(request);
                String modResponseBody = deserializeBody(baseRequest, body);
                session.reportEnd();
                ResponseBody newBody = ResponseBody.create(contentType, modResponseBody);
                response = response.newBuilder()
                        .header("Content-Length", String.valueOf(newBody.contentLength()))
                        .body(newBody).build();
            }
            return response;
        }
        return chain.proceed(request);
    }
}

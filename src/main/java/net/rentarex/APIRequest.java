package net.rentarex;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import app.network.error.CodedException;
import app2.NetworkFacade;
import domain.AbsDomainConfig;

/**
 * A POST to the app's API. A relative path is resolved against the API domain
 * (AbsDomainConfig.getAppUrl, "/api/" + path); an absolute URL is used as given. Encryption of the
 * parameters is left to subclasses (EapiRequest); this one sends them as a plain form.
 */
public class APIRequest extends PostRequest<APIRequest> {

    private boolean encryptResponse;
    private boolean noCronet;
    private boolean cronetOption;
    private String group;

    public APIRequest(String path) {
        super(path);
    }

    /**
     * The text reported for a failed HTTP exchange: a status code, or a negative code when no
     * response came.
     */
    public static String getErrorMessage(int code) {
        if (code < 0) {
            return "no response (" + code + ")";
        }
        return "HTTP " + code;
    }

    /**
     * Throws the error of a response whose status is not 2xx.
     */
    protected void checkStatus(int statusCode, String statusMessage) {
        if (statusCode < 200 || statusCode >= 300) {
            throw new CodedException(1, TextUtils.isEmpty(statusMessage) ? getErrorMessage(statusCode) : statusMessage);
        }
    }

    /**
     * The parameters as sent; this request sends them unencrypted.
     */
    public String encryptParams(String path, String data) {
        return data;
    }

    /**
     * The parameter by which a caller decides itself whether the response is encrypted.
     */
    public String getEncryptKey() {
        return "encryptResponse";
    }

    /**
     * The server's message in an error body.
     */
    protected String extractError(JSONObject result) {
        return result != null ? result.optString("message", null) : null;
    }

    /**
     * Whether the request's parameters and response are encrypted end to end; this one sends
     * them plain.
     */
    public boolean isEncrypted() {
        return false;
    }

    public boolean isEncryptResponse() {
        return encryptResponse;
    }

    public void setEncryptResponse(boolean encryptResponse) {
        this.encryptResponse = encryptResponse;
    }

    /**
     * An encrypted response is decrypted by DecryptInterceptor.
     */
    @Override
    public boolean isNeedDecrypt() {
        return encryptResponse;
    }

    public APIRequest setNoCronet(boolean noCronet) {
        this.noCronet = noCronet;
        return this;
    }

    /**
     * True when the request must go over OkHttp, never Cronet.
     */
    public boolean isNoCronet() {
        return noCronet;
    }

    public APIRequest setCronetOption(boolean cronetOption) {
        this.cronetOption = cronetOption;
        return this;
    }

    /**
     * True when the request asks Cronet for its optional transport features.
     */
    public boolean isCronetOption() {
        return cronetOption;
    }

    public APIRequest setGroup(String group) {
        this.group = group;
        return this;
    }

    /**
     * The business group the request is reported under; null when none was set.
     */
    public String getGroup() {
        return group;
    }

    @Override
    public Uri parseUri(String url) {
        if (url == null) {
            return Uri.EMPTY;
        }
        Uri parsed = Uri.parse(url);
        if (parsed.isAbsolute()) {
            return parsed;
        }
        NetworkFacade facade = NetworkFacade.getInstance();
        AbsDomainConfig domainConfig = facade != null ? facade.getDomainConfig() : null;
        if (domainConfig == null) {
            return parsed;
        }
        String path = url.startsWith("/") ? url.substring(1) : url;
        return Uri.parse(domainConfig.getApiUrl() + path);
    }
}

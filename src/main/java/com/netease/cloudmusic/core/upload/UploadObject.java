package com.netease.cloudmusic.core.upload;

import org.json.JSONObject;

/**
 * One allocated upload slot on the object store: where the file goes (bucket and object key),
 * the token that authorises the upload, and what the server knows the file by afterwards.
 */
public class UploadObject {

    private String bucket;
    private String objectKey;
    private String token;
    private String contentType;
    private long resourceId;
    private String objectId;
    private String downloadUrl;

    /**
     * Reads the "data" object of a token allocation. The resource id prefers resourceId, then
     * docId, and is 0 when both are missing.
     */
    public static UploadObject fromJson(JSONObject json) {
        UploadObject uploadObject = new UploadObject();
        uploadObject.bucket = json.isNull("bucket") ? null : json.optString("bucket");
        uploadObject.objectKey = json.isNull("objectKey") ? null : json.optString("objectKey");
        uploadObject.token = json.isNull("token") ? null : json.optString("token");
        uploadObject.objectId = json.isNull("objectId") ? null : json.optString("objectId");
        uploadObject.downloadUrl = json.isNull("downloadUrl") ? null : json.optString("downloadUrl");
        uploadObject.resourceId = !json.isNull("resourceId") ? json.optLong("resourceId") : json.optLong("docId", 0);
        return uploadObject;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}

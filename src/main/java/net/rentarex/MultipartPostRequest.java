/*
 * Builds POST requests as multipart form bodies, with an optional file part added last. buildBody
 * returns an explicitly set body untouched; otherwise it takes the parent's body and copies its
 * form fields, parts or whole body into a multipart form. wrapBody wraps the final body so that
 * upload progress reaches a RawCallback, when one is set, through the network facade's post.
 */
package net.rentarex;

import java.util.List;

import body.ProgressRequestBody;
import download.UploadBody;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import app.net.callback.RawCallback;
import app2.RequestFactory;

public class MultipartPostRequest extends PostRequest<MultipartPostRequest> {

    /**
     * Null when built from a bare URL, in which case no file part is added.
     */
    protected UploadBody uploadFile;

    public MultipartPostRequest(String url) {
        super(url);
    }

    public MultipartPostRequest(UploadBody uploadFile) {
        // The upload's own URL becomes the request URL, so uploadFile must be non-null here.
        super(uploadFile.url);
        this.uploadFile = uploadFile;
    }

    @Override
    public RequestBody wrapBody(RequestBody body) {
        final ProgressRequestBody progressRequestBody = new ProgressRequestBody(body);
        // Without a RawCallback the body is still wrapped but reports progress to no one.
        if (cacheStrategy != null && cacheStrategy instanceof RawCallback) {
            progressRequestBody.setListener(new ProgressRequestBody.ProgressListener() {

                @Override
                public void onProgress(final long bytesWritten, final long contentLength, final long speed) {
                    // The fraction is bytesWritten over contentLength; for example, 512 of 2048
                    // bytes gives 0.25.
                    RequestFactory.getNetworkFacade().post(new Runnable() {

                        @Override
                        public void run() {
                            ((RawCallback) cacheStrategy).onProgress(
                                    bytesWritten,
                                    contentLength,
                                    ((float) bytesWritten) * 1.0f / ((float) contentLength),
                                    speed);
                        }
                    });
                }
            });
        }
        return progressRequestBody;
    }

    @Override
    public RequestBody buildBody() {
        // A preset body skips the multipart conversion and the file part entirely.
        RequestBody requestBody = this.body;
        if (requestBody != null) {
            return requestBody;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody wrapBody = super.buildBody();
        // Each form name and value pair becomes its own form-data part, keeping the original
        // order.
        if (wrapBody instanceof FormBody) {
            FormBody formBody = (FormBody) wrapBody;
            int size = formBody.size();
            for (int i = 0; i < size; i++) {
                builder.addPart(MultipartBody.Part.createFormData(formBody.name(i), formBody.value(i)));
            }
        } else if (wrapBody instanceof MultipartBody) {
            List<MultipartBody.Part> parts = ((MultipartBody) wrapBody).parts();
            if (parts != null && !parts.isEmpty()) {
                for (MultipartBody.Part part : parts) {
                    if (part != null) {
                        builder.addPart(part);
                    }
                }
            }
        } else {
            // Any other body type becomes a single part with no part headers.
            builder.addPart(wrapBody);
        }
        // The file part, when present, is added last, under fieldName and fileName.
        if (this.uploadFile != null) {
            builder.addFormDataPart(this.uploadFile.fieldName, this.uploadFile.fileName, this.uploadFile.toRequestBody());
        }
        // OkHttp throws IllegalStateException here when there are no parts, for example an empty
        // form with no upload file.
        return builder.build();
    }
}

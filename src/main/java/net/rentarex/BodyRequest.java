/*
 * Picks the body for a request that has one. A body set explicitly wins. Otherwise content
 * together with its media type becomes a raw body, and when no content is set the params become a
 * form body. When content is set and the params also contain multipart data, both are sent as a
 * multipart form with the content part first.
 */
package net.rentarex;

import androidx.annotation.NonNull;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import params.CommonParams;

/**
 * Request that sends raw content, form fields, or both together as a multipart body.
 */
public abstract class BodyRequest<R extends BaseRequest> extends BaseRequest<R> {
	protected RequestBody body;
	protected String content;
	protected MediaType mediaType;

	public BodyRequest(String url, Map<String, ?> params) {
		super(url, params);
	}

	@NonNull
	private FormBody buildFormBody() {
		return buildParams().toFormBody();
	}

	public R body(RequestBody requestBody) {
		body = requestBody;
		return (R) this;
	}

	/**
	 * Content counts only when both the text and its media type are set; content() sets both.
	 */
	protected boolean hasContent() {
		return content != null && mediaType != null;
	}

	protected boolean isMultipart() {
		CommonParams params = buildParams();
		return params.hasMultipart();
	}

	/**
	 * Hook for subclasses to change the params before encoding. It runs once each from isMultipart
	 * and buildFormBody, so an override's work repeats per call.
	 */
	protected CommonParams buildParams() {
		return params;
	}

	public R content(String content) {
		this.content = content;
		// Content always gets the form media type shared by CommonParams.
		this.mediaType = CommonParams.FORM_MEDIA_TYPE;
		return (R) this;
	}

	@Override
	public RequestBody buildBody() {
		if (body != null) {
			return body;
		} else {
			// When content is present and the params are not multipart, the params are not placed
			// in the body at all.
			RequestBody result = hasContent() ? RequestBody.create(mediaType, content) : null;
			if (result == null) {
				result = buildFormBody();
			} else {
				if (isMultipart()) {
					final RequestBody otherFields = buildFormBody();
					result = new MultipartBody.Builder().setType(MultipartBody.FORM).addPart(result).addPart(otherFields).build();
				}
			}
			return result;
		}
	}
}

/*
 * Builds a multipart form body from the parent's body, the params held by the MultiPartRequest and
 * its files. The explicit body set through body() still takes priority over all of this.
 */
package net.rentarex;

import java.util.List;

import download.MultiPartRequest;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartRequest extends PostRequest<MultipartRequest> {
	private MultiPartRequest multipart;

	public MultipartRequest(MultiPartRequest request) {
		super(request.url);
		this.multipart = request;
	}

	@Override
	public RequestBody buildBody() {
		if (this.body != null) {
			return this.body;
		} else {
			// The multipart request's params are merged into this.params before the parent builds
			// its body, so they end up among the form fields.
			this.params.putAll(this.multipart.params);
			MultipartBody.Builder buider = (new MultipartBody.Builder()).setType(MultipartBody.FORM);
			RequestBody result = super.buildBody();
			// Re-pack the parent body as parts of this multipart body
			if (result instanceof FormBody) {
				FormBody body = (FormBody) result;
				int size = body.size();

				for (int i = 0; i < size; ++i) {
					MultipartBody.Part part = MultipartBody.Part.createFormData(body.name(i), body.value(i));
					buider.addPart(part);
				}
			} else if (result instanceof MultipartBody) {
				List<MultipartBody.Part> parts = ((MultipartBody) result).parts();
				if (!parts.isEmpty()) {
					for (MultipartBody.Part part : parts) {
						if (part != null) {
							buider.addPart(part);
						}
					}
				}
			} else {
				buider.addPart(result);
			}

			List<MultiPartRequest.FilePart2> sub = this.multipart.files;
			if (sub != null && !sub.isEmpty()) {
				for (MultiPartRequest.FilePart2 formData : sub) {
					// Each file is added as a form-data part under its field name and file name,
					// typed by its parsed media type.
					MediaType contentType = MediaType.parse(formData.mediaType);
					RequestBody body = RequestBody.create(contentType, formData.file);
					buider.addFormDataPart(formData.fieldName, formData.fileName, body);
				}
			}

			return buider.build();
		}
	}
}

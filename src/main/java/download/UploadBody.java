/*
 * Describes one upload payload, given as a byte array, an input stream or a file, together with a
 * media type, form field name, file name and target URL. toRequestBody turns it into an OkHttp
 * RequestBody, checking the sources in a fixed order of bytes, then stream, then file. It returns
 * null when none of them is set. The builder supplies default field and file names and copies
 * every value into the public fields when build is called.
 */
package download;

import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

import body.InputStreamRequestBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UploadBody {

    public byte[] bytes;//字节数组表达形式
    public File file;//文件表达形式
    public String mediaType;//文件类型
    public String fieldName;//请求头名字
    public String fileName;//请求文件名
    public String url;//上传地址
    public InputStream stream;//上传输入流

    private UploadBody(Builder builder) {
        url = Builder.getUrl(builder);
        file = Builder.getFile(builder);
        fieldName = Builder.getFieldName(builder);
        fileName = Builder.getFileName(builder);
        bytes = Builder.getBytes(builder);
        mediaType = Builder.getMediaType(builder);
        stream = Builder.getStream(builder);
    }

    public RequestBody toRequestBody(){
        // Precedence is fixed: with both bytes and file set, the body is built from bytes and the
        // file is ignored.
        if (bytes != null) {
            // mediaType is passed as-is here and in the file branch; only the stream branch
            // substitutes a default for a null or empty type.
            return RequestBody.create(MediaType.parse(mediaType), bytes);
        }else if (stream != null){//字节流形式
            // Example: mediaType "" falls back to "application/octet-stream", while "image/png" is
            // used unchanged.
            return InputStreamRequestBody.create(MediaType.parse(!TextUtils.isEmpty(mediaType) ? mediaType : "application/octet-stream"), stream);
        }else if (file != null){//上传文件
           return RequestBody.create(MediaType.parse(mediaType), file);
        }
        // Null when no source is set; fieldName and fileName never affect the body built here.
        return null;
    }

    public static final class Builder {
        private byte[] bytes;//字节数组表达形式
        private File file;//文件表达形式
        private InputStream stream;//字节流形式
        private String mediaType;//文件类型
        /**
         * Used when setFieldName and setFileName are not called, so every built body has non-null
         * names unless a setter passes null.
         */
        private String fieldName = ("file");//请求头名字 默认file
        private String fileName = ("newfile");//请求文件名,默认newfile
        private String url;//上传地址

        static byte[] getBytes(Builder builder) {
            return builder.bytes;
        }

        static File getFile(Builder builder) {
            return builder.file;
        }

        static InputStream getStream(Builder builder) {
            return builder.stream;
        }
        static String getFileName(Builder builder) {
            return builder.fileName;
        }

        static String getFieldName(Builder builder) {
            return builder.fieldName;
        }

        static String getMediaType(Builder builder) {
            return builder.mediaType;
        }

        static String getUrl(Builder builder) {
            return builder.url;
        }

        /**
         * Each call builds a new body from the builder's current values.
         */
        public UploadBody build() {
            return new UploadBody(this);
        }

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFieldName(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        public Builder setMediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}

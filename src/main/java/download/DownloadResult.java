/*
 * Holds the outcome of a download: the file, its MD5, length, MIME type, a result code and a flag.
 * Instances are made through the nested Builder, whose static getters the private constructor uses
 * to copy values across. The fields stay public and mutable after construction, which markError
 * relies on. A result code of 0 means success.
 */
package download;

import androidx.annotation.NonNull;

import java.io.File;

public class DownloadResult {
    @NonNull
    public File file;
    public String md5;
    public long fileLength;
    public String mimeType;
    public int resultCode;
    public int flag;

    private DownloadResult(Builder builder) {
        file = Builder.getFile(builder);
        md5 = Builder.getMd5(builder);
        fileLength = Builder.getFileLength(builder);
        // The builder has no mimeType setter, so a built result starts with mimeType null and any
        // value is assigned to the public field afterwards.
        mimeType = Builder.getMimeType(builder);
        resultCode = Builder.getResultCode(builder);
        // flag is public on the builder, so it is read directly instead of through a getter.
        flag = builder.flag;
    }

    /**
     * Success depends only on resultCode being 0, which is also the builder default when
     * setResultCode is never called.
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }

    /**
     * Changes the code in place to 5, so isSuccess returns false for every holder of this same
     * instance.
     */
    public void markError() {
        resultCode = 5;
    }

    @Override
    public String toString() {
        return "DownloadResult{" +
                "file=" + file +
                ", md5='" + md5 + '\'' +
                ", filelength=" + fileLength +
                ", mimeType='" + mimeType + '\'' +
                ", resultCode=" + resultCode +
                '}';
    }

    /**
     * Collects values before build; each build call returns a new result, so one builder can
     * produce several results carrying the same values.
     */
    public static final class Builder {
        private File file;
        private String md5;
        private long fileLength;
        private String mimeType;
        private int resultCode;
        public int flag;

        public Builder() {
        }

        /**
         * Package-level static getters that the outer private constructor reads the builder's
         * private fields through.
         */
        static File getFile(Builder builder) {
            return builder.file;
        }

        static long getFileLength(Builder builder) {
            return builder.fileLength;
        }

        static String getMd5(Builder builder) {
            return builder.md5;
        }

        static String getMimeType(Builder builder) {
            return builder.mimeType;
        }

        static int getResultCode(Builder builder) {
            return builder.resultCode;
        }

        public DownloadResult build() {
            return new DownloadResult(this);
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setFileLength(long fileLength) {
            this.fileLength = fileLength;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }
    }
}

/*
 * Describes one download: source URL, expected MD5, identifiers, temp file, destination directory
 * and file name, expected length, file type and whether to unzip. createDownloader picks a
 * response handler by needUnZip and passes it this task. moveToDestination places a finished file
 * under destDir/destFileName, and deleteResultFile removes a result's file when
 * deleteTempFileOnFail is set. Equality and hashing rest on id and md5, so two tasks with the same
 * pair count as the same entry in hash-based collections.
 */
package download;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.download4.FileDownloadResponseHandler;
import app.download4.ZipDownloadResponseHandler;
import app.util4.FileUtils2;

public class DownloadTask {
    public String id;
    public String url;
    public String md5;
    public boolean async;
    public File tempFile;
    public Object object;
    public String destDir;
    public String destFileName;
    public long totalFileLength;
    public FileType mimeType;
    /**
     * The builder also defaults this to true and the constructor overwrites it, so this
     * initializer only sets the value before the constructor body runs.
     */
    public boolean deleteTempFileOnFail = true;
    public boolean needUnZip;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Accepts every type: the argument is ignored and the result is always true.
     */
    public boolean isAcceptedType(String type) {
        return true;
    }

    /**
     * Deletes regardless of whether the result succeeded; returns false when the flag is off, the
     * file is null, or File.delete fails.
     */
    public boolean deleteResultFile(DownloadResult result) {
        File file = result.file;
        if (deleteTempFileOnFail && file != null) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * 当前下载所用的下载器实例
     */
    public FileDownloadResponseHandler createDownloader() {
        // A new handler is created on every call; the zip handler is returned through the
        // FileDownloadResponseHandler type, so callers see one type for both cases.
        return needUnZip ? new ZipDownloadResponseHandler(this) : new FileDownloadResponseHandler(this);
    }

    public String getMimeTypeName() {
        return mimeType == null ? null : mimeType.name();
    }

    /**
     * Moves file to destDir/destFileName and returns that destination path, or the original file
     * when it could not be moved.
     */
    public File moveToDestination(File file) {
        FileUtils2.ensureDirectory(this.destDir);
        File dest = new File(this.destDir, this.destFileName);
        // File.equals compares path strings, so a relative and an absolute path to the same file
        // are not equal and the move still proceeds.
        if (dest.equals(file)) {//已经在正文本目录，不需要移动
            return file;
        }
        // Any existing destination file is removed first, so its old contents are lost even if the
        // rename and the copy both fail afterwards.
        if (dest.exists()) {
            dest.delete();
        }
        // Rename is tried first and copying only when rename fails; if both fail the original file
        // is returned and still holds the data, because copyFile deletes the source only after a
        // complete copy.
        if (!file.renameTo(dest) && !copyFile(file, dest)) {
            return file;
        }
        return dest;
    }

    /**
     * Acts as a move by copy: streams src into dest in 8 KB chunks and deletes src only on
     * success, returning true; on IOException it returns false and leaves src in place.
     */
    private static boolean copyFile(File src, File dest) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // The partial destination is removed so no truncated file is left behind; an
            // IOException thrown while closing either stream also lands here.
            dest.delete();
            return false;
        }
        // The result of deleting the source is not checked, so success is reported once the copy
        // completes.
        src.delete();
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // DownloadTask extends Object directly, so this is the identity check and short-circuits
        // comparing a task with itself.
        if (super.equals(o)) return true;
        if (o instanceof DownloadTask) {
            DownloadTask other = (DownloadTask) o;
            // TextUtils.equals treats two nulls as equal, so two tasks with null id and null md5
            // compare equal.
            if (!TextUtils.equals(this.id, other.id)) {
                return false;
            }
            if (!TextUtils.equals(this.md5, other.md5)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Uses id when present, else md5, else 0.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(id)) {
            return id.hashCode();
        }
        if (!TextUtils.isEmpty(md5)) {
            return md5.hashCode();
        }
        // Example: id "" and md5 "abc" hash as "abc".hashCode(). This stays consistent with equals
        // because equal tasks share both id and md5, and a null and an empty id are never equal.
        return 0;
    }

    @Override
    public String toString() {
        return "DownloadEntity{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", async='" + async + '\'' +
                ", tempfile=" + tempFile +
                ", object=" + object +
                ", destFileDir='" + destDir + '\'' +
                ", destFileName='" + destFileName + '\'' +
                ", totalFileLength=" + totalFileLength +
                ", needUnZip=" + needUnZip +
                ", mimeType=" + mimeType +
                ", deleteTempFileOnFail=" + deleteTempFileOnFail +
                '}';
    }

    /**
     * Copies every builder value; fields the builder cannot set arrive as their builder defaults.
     */
    private DownloadTask(Builder builder) {
        id = Builder.getId(builder);
        url = Builder.getUrl(builder);
        md5 = Builder.getMd5(builder);
        async = Builder.getAsync(builder);
        tempFile = Builder.getTempFile(builder);
        object = Builder.getObject(builder);
        destDir = Builder.getDestDir(builder);
        destFileName = Builder.getDestFileName(builder);
        totalFileLength = Builder.getTotalFileLength(builder);
        mimeType = Builder.getMimeType(builder);
        deleteTempFileOnFail = Builder.getDeleteTempFileOnFail(builder);
        needUnZip = Builder.getNeedUnZip(builder);
    }

    /**
     * Setters exist only for URL, MD5, temp file, destination directory and name, unzip and delete
     * flag; id, object, total length and mime type come out null or zero and async true, so those
     * are assigned on the built task's public fields.
     */
    public static final class Builder {
        private String id;
        private String url;
        private String md5;
        private boolean async = true;
        private File tempFile;
        private Object object;
        private String destDir;
        private String destFileName;
        private long totalFileLength;
        private boolean needUnZip;
        private FileType mimeType;
        private boolean deleteTempFileOnFail = true;//默认出错了不保留临时文件

        public Builder() {
        }

        static boolean getAsync(Builder builder) {
            return builder.async;
        }

        static boolean getDeleteTempFileOnFail(Builder builder) {
            return builder.deleteTempFileOnFail;
        }

        static String getDestDir(Builder builder) {
            return builder.destDir;
        }

        static String getDestFileName(Builder builder) {
            return builder.destFileName;
        }

        static String getId(Builder builder) {
            return builder.id;
        }

        static String getMd5(Builder builder) {
            return builder.md5;
        }

        static FileType getMimeType(Builder builder) {
            return builder.mimeType;
        }

        static boolean getNeedUnZip(Builder builder) {
            return builder.needUnZip;
        }

        static Object getObject(Builder builder) {
            return builder.object;
        }

        static File getTempFile(Builder builder) {
            return builder.tempFile;
        }

        static long getTotalFileLength(Builder builder) {
            return builder.totalFileLength;
        }

        static String getUrl(Builder builder) {
            return builder.url;
        }

        /**
         * Each call returns a new task, so later setter calls do not affect tasks already built.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }


        public Builder setDeleteTempFileOnFail(boolean deleteTempFileOnFail) {
            this.deleteTempFileOnFail = deleteTempFileOnFail;
            return this;
        }

        public Builder setDestDir(String destDir) {
            this.destDir = destDir;
            return this;
        }

        public Builder setDestFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setNeedUnZip(boolean needUnZip) {
            this.needUnZip = needUnZip;
            return this;
        }

        public Builder setTempFile(File tempFile) {
            this.tempFile = tempFile;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}

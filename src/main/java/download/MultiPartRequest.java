/*
 * Describes a multipart upload: a target URL, a map of form parameters and a list of file parts.
 * The builder starts with an empty HashMap and ArrayList, addFile appends one part per call, and
 * build hands those same collection instances to the request. So the final fields fix the
 * references, but entries can still be added or removed through the request or through a builder
 * that is reused after build.
 */
package download;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPartRequest {
    public final String url;
    public final Map<String, Object> params;
    public final List<FilePart2> files;

    private MultiPartRequest(Builder builder) {
        url = Builder.getUrl(builder);
        params = Builder.getParams(builder);
        files = Builder.getFiles(builder);
    }

    public static class Builder {
        private String url;
        private Map<String, Object> params;
        private List<FilePart2> files;

        public Builder(String url) {
            this.params = new HashMap<>();
            this.files = new ArrayList<>();
            this.url = url;
        }

        /**
         * Raw Map and List return types let the constructor assign them to the generic fields
         * through an unchecked conversion.
         */
        static Map getParams(Builder builder) {
            return builder.params;
        }

        static List getFiles(Builder builder) {
            return builder.files;
        }

        static String getUrl(Builder builder) {
            return builder.url;
        }

        /**
         * Duplicates are kept: adding the same file twice yields two parts, each built by
         * FilePart2.create.
         */
        public Builder addFile(File file, String mediaType) {
            files.add(FilePart2.create(file, mediaType));
            return this;
        }

        public MultiPartRequest build() {
            return new MultiPartRequest(this);
        }
    }

    public static class FilePart2 {
        public String fieldName;
        public String fileName;
        public String mediaType;
        public File file;

        /**
         * Reads the file's name immediately, so a null file throws NullPointerException here
         * rather than at upload time.
         */
        public static FilePart2 create(File file, String mediaType) {
            FilePart2 part = new FilePart2();
            part.file = file;
            part.mediaType = mediaType;
            // Every part made here uses the field name "file" and the file's own name; these are
            // public fields, so callers can change them after creation.
            part.fieldName = "file";
            part.fileName = file.getName();
            return part;
        }
    }
}

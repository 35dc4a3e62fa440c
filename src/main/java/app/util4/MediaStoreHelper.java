/*
 * Queries the device media store for photo or video folders (buckets), per-folder counts and paged
 * photo paths, and copies the results into plain holder objects. The type argument selects images
 * for 0 and videos for 1, matching the private TYPE constants. Each method opens a cursor on the
 * external content URI and closes it in finally. Each also catches SecurityException, as when
 * storage access is denied, and returns whatever it gathered before that.
 */
package app.util4;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class  MediaStoreHelper {

    /**
     * One media folder: its id and display name from the grouped query, its item count, and the
     * path of its most recently taken item, or null if that lookup found nothing.
     */
    public static class BucketInfo {
        public String bucketName;
        public String bucketId;
        public String coverPath;
        public int count;

        public BucketInfo(String bucketId, String bucketName, String coverPath, int count) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.coverPath = coverPath;
            this.count = count;
        }
    }
    /**
     * Builds one BucketInfo per bucket with a non-null id, then runs a second query per bucket to
     * fill coverPath, so the number of queries grows with the number of buckets. Types other than
     * 0 or 1 return an empty list.
     */
    public static List<BucketInfo> queryBuckets(Context context, int type) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = null;
        List<BucketInfo> result = new ArrayList<>();
        try {
            if (TYPE_VIDEO == type) {
                String[] cols = new String[] { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "count(*) as count" };
                // The selection closes the parenthesis the provider places around it and opens a
                // new one, so the SQL groups rows by bucket id and count(*) becomes a per-bucket
                // item count, read as column 2.
                String selection = "1=1) group by (" + MediaStore.Video.Media.BUCKET_ID;
                cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, selection, null, null);
                if (cur != null) {
                    while (cur.moveToNext()) {
                        String id = cur.getString(0);
                        if (id != null){
                            BucketInfo bi = new BucketInfo(id, cur.getString(1), null, cur.getInt(2));
                            // Cover query: only this bucket's rows, newest DATE_TAKEN first, with
                            // the limit parameter asking for one row; that row's DATA column
                            // becomes the cover path.
                            Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build(), 
                                     new String[] {MediaStore.Video.Media.DATA},
                                     MediaStore.Video.Media.BUCKET_ID + "=?", new String[] {bi.bucketId},
                                     MediaStore.MediaColumns.DATE_TAKEN + " desc");
                            if (c != null) {
                                try {
                                    if (c.moveToNext()) {
                                        bi.coverPath = c.getString(0);
                                    }
                                } finally {
                                    // Closed in its own finally, so each per-bucket cursor is
                                    // released even if reading it throws, separately from the
                                    // outer cursor.
                                    c.close();
                                }
                            }
                            result.add(bi);
                        }
                    }
                }
            } else if (TYPE_PHOTO == type) {
                // Same grouping and cover lookup as the video branch, run against the images
                // table.
                String[] cols = new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count(*) as count"};
                String selection = "1=1) group by (" + MediaStore.Images.Media.BUCKET_ID;
                cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, selection, null, null);
                if (cur != null) {
                    while (cur.moveToNext()) {
                        String id = cur.getString(0);
                        if (id != null){
                            BucketInfo bi = new BucketInfo(id, cur.getString(1), null, cur.getInt(2));
                            Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build(), 
                                     new String[] {MediaStore.Images.Media.DATA},
                                     MediaStore.Images.Media.BUCKET_ID + "=?", new String[] {bi.bucketId},
                                     MediaStore.MediaColumns.DATE_TAKEN + " desc");
                            if (c != null) {
                                try {
                                    if (c.moveToNext()) {
                                        bi.coverPath = c.getString(0);
                                    }
                                } finally {
                                    c.close();
                                }
                            }
                            result.add(bi);
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            // A denial is printed, and the list returned still holds the buckets added before the
            // failure.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }
    /**
     * Type codes accepted by the public methods; callers pass the raw values 0 and 1.
     */
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_VIDEO = 1;
    /**
     * Counts items of the given type in one bucket when bucketId is non-null, or across all
     * buckets when it is null. An unknown type, a null cursor or a denied query yields 0.
     */
    public static int countMedia(Context context, int type, String bucketId) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = null;
        int count = 0;
        String selection = bucketId == null ? null : MediaStore.MediaColumns.BUCKET_ID +"=?";
        String[] selArgs = bucketId == null ? null : new String[]{bucketId};
        try {
            if (TYPE_PHOTO == type || TYPE_VIDEO == type) {
                cur = cr.query(TYPE_PHOTO == type ?MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
                              new String[] { "count(*) AS count" }, selection, selArgs, null);
                if (cur != null && cur.moveToNext()) {
                    count = cur.getInt(0);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return count;
    }
    /**
     * One media entry: its file path and the type code it was queried with.
     */
    public static class MediaItem {
        public MediaItem(int type) {
            mediaType = type;
        }
        public String path;
        public int mediaType;
    }
    /**
     * Returns one page of paths, newest DATE_TAKEN first, optionally limited to a bucket. Only the
     * photo type is queried; any other type returns an empty list.
     */
    public static List<MediaItem> queryMediaPaths(Context context, int type, String bucketId, int start, int size) {
        List<MediaItem> resultList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cur = null;
        String selection = bucketId == null ? null : MediaStore.MediaColumns.BUCKET_ID +"=?";
        String[] selArgs = bucketId == null ? null : new String[]{bucketId};
        try {
            if (TYPE_PHOTO == type) {
                // The limit value is 'start,size': start 40 and size 20 give '40,20', which skips
                // 40 rows and returns at most 20, in SQLite's offset,count form.
                cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("limit", start + "," + size).build(),
                               new String[] { MediaStore.Images.Media.DATA},
                               selection, selArgs, MediaStore.MediaColumns.DATE_TAKEN + " desc");
                if (cur != null) {
                    while (cur.moveToNext()) {
                        MediaItem item = new MediaItem(TYPE_PHOTO);
                        item.path = cur.getString(0);
                        resultList.add(item);
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return resultList;
    }
}

/*
 * Picks the runtime permission string to request for images, audio and video by Android version.
 * From API 33 (TIRAMISU) each method returns its own READ_MEDIA_* permission; below that, all
 * three return WRITE_EXTERNAL_STORAGE. The methods read nothing but the SDK level and are static
 * for Java callers.
 */
package app.media

import android.Manifest
import android.os.Build

/**
 * 获取应用运行权限
 */
class MediaPermissions {

    /**
     * 权限控制类
     */
    companion object MediaPermissionsHolder {

        /**
         * 图片权限
         */
        @JvmStatic
        fun imagePermission(): String {
            // A caller on API 33+ may need more than one of these methods, since each media type
            // is a separate permission there.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) android.Manifest.permission.READ_MEDIA_IMAGES else android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        /**
         * 音频权限
         */
        @JvmStatic
        fun audioPermission(): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        /**
         * 视频权限
         */
        @JvmStatic
        fun videoPermission(): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
    }
}

/*
 * Runs one request-and-result cycle per permission group on PermissionDialogFragment. Each
 * requestX calls onXGranted at once when the group is already held; otherwise it stores a
 * PermissionRationale wrapper in that group's file-level slot and either shows the group's
 * rationale or calls requestPermissions with the group's code. onRequestPermissionsResult
 * dispatches on that code, calls grant() on the stored wrapper or picks a denied or never-ask
 * handler, then clears the slot. The slots are shared by every fragment instance, so a second
 * request of one group before its result replaces the first wrapper.
 */
package app.permission4

import android.Manifest
import app.media.PermissionUtils
import com.netease.cloudmusic.permission.PermissionDialogFragment
import listener.PermissionCallback
import permissions.PermissionHelper
import permissions.PermissionRationale

/*
 * Permission request definitions and handling
 */

// Request codes
private const val REQUEST_CAMERA_PERMISSION = 0
/**
 * Each code selects one branch in onRequestPermissionsResult and is also written as a literal in
 * that group's wrapper class, so a change must be made in both places.
 */
private const val REQUEST_CAMERA_RECORD_PERMISSION = 1
private const val REQUEST_LOCATION_PERMISSION = 2
private const val REQUEST_RECORD_PERMISSION = 3
/**
 * Storage (4) and media (5) keep separate codes and slots but share the sdcard denied and
 * never-ask handlers.
 */
private const val REQUEST_SDCARD_PERMISSION = 4
private const val REQUEST_MEDIA_PERMISSION = 5
private const val REQUEST_CALENDAR_PERMISSION = 6

// Permission arrays
val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
/**
 * A group's array is used for the held check, the rationale check and the request itself, so all
 * three cover the same permissions.
 */
val cameraAudioPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
val locationPermissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)
val audioPermissions = arrayOf(Manifest.permission.RECORD_AUDIO)
val storagePermissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)
val mediaPermissions = arrayOf(
    Manifest.permission.READ_MEDIA_VIDEO,
    Manifest.permission.READ_MEDIA_IMAGES,
    Manifest.permission.READ_MEDIA_AUDIO
)
val calendarPermissions = arrayOf(
    Manifest.permission.WRITE_CALENDAR,
    Manifest.permission.READ_CALENDAR
)

// Permission callbacks
private var cameraCallback: PermissionRationale? = null
/**
 * Each slot holds the wrapper of one group's outstanding request. It is set only when the group is
 * not yet held and cleared only after that group's code reaches onRequestPermissionsResult. The
 * wrappers hold the fragment weakly, but the caller's callback strongly.
 */
private var cameraAudioCallback: PermissionRationale? = null
private var locationCallback: PermissionRationale? = null
private var audioCallback: PermissionRationale? = null
private var storageCallback: PermissionRationale? = null
private var mediaCallback: PermissionRationale? = null
private var calendarCallback: PermissionRationale? = null

/**
 * Dispatches a permission answer by requestCode; a code outside 0..6 matches no branch, so nothing
 * runs and no slot is cleared.
 */
fun PermissionDialogFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_CAMERA_PERMISSION -> {
            // On grant, the stored wrapper forwards the original callback to onCameraGranted; if
            // the slot is already null, the safe call skips it and nothing is reported.
            if (PermissionHelper.isAllGranted(*grantResults)) {
                cameraCallback?.grant()
            } else {
                // On denial, a true rationale answer leads to onCameraDenied and a false one to
                // showCameraNeverAsk; every branch below splits the same way.
                if (PermissionHelper.shouldShowRationale(this, *cameraPermissions)) {
                    onCameraDenied()
                } else {
                    showCameraNeverAsk()
                }
            }
            // Cleared after either outcome, so the wrapper and callback are released and a
            // repeated code-0 result finds nothing to grant.
            cameraCallback = null
        }
        REQUEST_CAMERA_RECORD_PERMISSION -> {
            if (PermissionHelper.isAllGranted(*grantResults)) {
                cameraAudioCallback?.grant()
            } else {
                if (PermissionHelper.shouldShowRationale(this, *cameraAudioPermissions)) {
                    onCameraRecordDenied()
                } else {
                    showCameraRecordNeverAsk()
                }
            }
            cameraAudioCallback = null
        }
        REQUEST_LOCATION_PERMISSION -> {
            if (PermissionHelper.isAllGranted(*grantResults)) {
                locationCallback?.grant()
            } else {
                if (PermissionHelper.shouldShowRationale(this, *locationPermissions)) {
                    onLocationDenied()
                } else {
                    showLocationNeverAsk()
                }
            }
            locationCallback = null
        }
        REQUEST_RECORD_PERMISSION -> {
            if (PermissionHelper.isAllGranted(*grantResults)) {
                audioCallback?.grant()
            } else {
                if (PermissionHelper.shouldShowRationale(this, *audioPermissions)) {
                    onRecordDenied()
                } else {
                    showRecordNeverAsk()
                }
            }
            audioCallback = null
        }
        REQUEST_SDCARD_PERMISSION -> {
            if (PermissionHelper.isAllGranted(*grantResults)) {
                storageCallback?.grant()
            } else {
                if (PermissionHelper.shouldShowRationale(this, *storagePermissions)) {
                    onSdcardDenied()
                } else {
                    showSdcardNeverAsk()
                }
            }
            storageCallback = null
        }
        // Media keeps its own slot and array, but a denial goes to the sdcard handlers, as
        // MediaPermissionCallback.cancel() does.
        REQUEST_MEDIA_PERMISSION -> {
            if (PermissionHelper.isAllGranted(*grantResults)) {
                mediaCallback?.grant()
            } else {
                if (PermissionHelper.shouldShowRationale(this, *mediaPermissions)) {
                    onSdcardDenied()
                } else {
                    showSdcardNeverAsk()
                }
            }
            mediaCallback = null
        }
        REQUEST_CALENDAR_PERMISSION -> {
            if (PermissionHelper.isAllGranted(*grantResults)) {
                calendarCallback?.grant()
            } else {
                if (PermissionHelper.shouldShowRationale(this, *calendarPermissions)) {
                    onCalendarDenied()
                } else {
                    showCalendarNeverAsk()
                }
            }
            calendarCallback = null
        }
    }
}

/**
 * If checkPermissions reports the pair as held, onCameraAndRecordGranted runs at once and no slot
 * or code is used; otherwise the wrapper goes into cameraAudioCallback and the answer comes back
 * under code 1.
 */
fun PermissionDialogFragment.requestCameraAndAudio(callback: PermissionCallback?) {
    val activity = requireActivity()
    if (PermissionUtils.checkPermissions(activity, *cameraAudioPermissions)) {
        onCameraAndRecordGranted(callback)
    } else {
        // Stored before the prompt or request is issued, so the code-1 result finds it whichever
        // path sends the request.
        cameraAudioCallback = CameraPermissionCallback(this, callback)
        if (PermissionHelper.shouldShowRationale(this, *cameraAudioPermissions)) {
            // The let only narrows the mutable slot; the prompt receives the wrapper, whose
            // request() reissues the code-1 request and whose cancel() calls onCameraRecordDenied.
            cameraAudioCallback?.let { showCameraRecordRationale(it) }
        } else {
            // With no rationale needed, this requests directly with the same code the wrapper
            // would use.
            requestPermissions(cameraAudioPermissions, REQUEST_CAMERA_RECORD_PERMISSION)
        }
    }
}

/**
 * Same shape for the camera-only group: code 0, slot cameraCallback, wrapper
 * CameraAudioPermissionCallback.
 */
fun PermissionDialogFragment.requestCamera(callback: PermissionCallback?) {
    val activity = requireActivity()
    if (PermissionUtils.checkPermissions(activity, *cameraPermissions)) {
        onCameraGranted(callback)
    } else {
        cameraCallback = CameraAudioPermissionCallback(this, callback)
        if (PermissionHelper.shouldShowRationale(this, *cameraPermissions)) {
            cameraCallback?.let { showCameraRationale(it) }
        } else {
            requestPermissions(cameraPermissions, REQUEST_CAMERA_PERMISSION)
        }
    }
}

/**
 * Same shape for location; the wrapper and the direct request both use code 2.
 */
fun PermissionDialogFragment.requestLocation(callback: PermissionCallback?) {
    val activity = requireActivity()
    if (PermissionUtils.checkPermissions(activity, *locationPermissions)) {
        onLocationGranted(callback)
    } else {
        locationCallback = LocationPermissionCallback(this, callback)
        if (PermissionHelper.shouldShowRationale(this, *locationPermissions)) {
            locationCallback?.let { showLocationRationale(it) }
        } else {
            requestPermissions(locationPermissions, REQUEST_LOCATION_PERMISSION)
        }
    }
}

/**
 * Same shape for the microphone: code 3, slot audioCallback.
 */
fun PermissionDialogFragment.requestAudio(callback: PermissionCallback?) {
    val activity = requireActivity()
    if (PermissionUtils.checkPermissions(activity, *audioPermissions)) {
        onRecordGranted(callback)
    } else {
        audioCallback = AudioPermissionCallback(this, callback)
        if (PermissionHelper.shouldShowRationale(this, *audioPermissions)) {
            audioCallback?.let { showRecordRationale(it) }
        } else {
            requestPermissions(audioPermissions, REQUEST_RECORD_PERMISSION)
        }
    }
}

/**
 * Same shape for media with code 5, but the rationale shown is the sdcard one shared with
 * requestStorage.
 */
fun PermissionDialogFragment.requestMedia(callback: PermissionCallback?) {
    val activity = requireActivity()
    if (PermissionUtils.checkPermissions(activity, *mediaPermissions)) {
        onMediaGranted(callback)
    } else {
        mediaCallback = MediaPermissionCallback(this, callback)
        if (PermissionHelper.shouldShowRationale(this, *mediaPermissions)) {
            mediaCallback?.let { showSdcardRationale(it) }
        } else {
            requestPermissions(mediaPermissions, REQUEST_MEDIA_PERMISSION)
        }
    }
}

/**
 * Same shape for storage: if held, onSdcardGranted runs; otherwise code 4, slot storageCallback
 * and the sdcard rationale are used.
 */
fun PermissionDialogFragment.requestStorage(callback: PermissionCallback?) {
    val activity = requireActivity()
    if (PermissionUtils.checkPermissions(activity, *storagePermissions)) {
        onSdcardGranted(callback)
    } else {
        storageCallback = StoragePermissionCallback(this, callback)
        if (PermissionHelper.shouldShowRationale(this, *storagePermissions)) {
            storageCallback?.let { showSdcardRationale(it) }
        } else {
            requestPermissions(storagePermissions, REQUEST_SDCARD_PERMISSION)
        }
    }
}

/**
 * Same shape for calendar: code 6, slot calendarCallback.
 */
fun PermissionDialogFragment.requestCalendar(callback: PermissionCallback?) {
    val activity = requireActivity()
    if (PermissionUtils.checkPermissions(activity, *calendarPermissions)) {
        onCalendarGranted(callback)
    } else {
        calendarCallback = CalendarPermissionCallback(this, callback)
        if (PermissionHelper.shouldShowRationale(this, *calendarPermissions)) {
            calendarCallback?.let { showCalendarRationale(it) }
        } else {
            requestPermissions(calendarPermissions, REQUEST_CALENDAR_PERMISSION)
        }
    }
}

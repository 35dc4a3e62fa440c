package app.webcache3

import com.netease.cloudmusic.live.webcache.meta.WebAppPackage

// Orders packages by version, newest first.
class VersionComparator : Comparator<WebAppPackage> {
    /**
     * Arguments are swapped to sort descending, so null versions go last.
     */
    override fun compare(o1: WebAppPackage, o2: WebAppPackage): Int = compareValues(o2.version, o1.version)
}

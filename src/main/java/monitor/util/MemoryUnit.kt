/*
 * Float conversions between memory units, grouped in two singletons under one sealed type; each
 * method scales by 1024 in float arithmetic, so fractions are kept.
 */
package monitor.util

sealed class MemoryUnit {
    object MbConverter : MemoryUnit() {
        fun kbToMb(kilobytes: Int): Float {
            return kilobytes / 1024f;
        }

        fun bytesToMb(bytes: Long): Float {
            // For example, 1048576 bytes gives 1.0.
            return bytes / 1024f / 1024f;
        }
    }


    object KbConverter : MemoryUnit() {
        fun mbToKb(megabytes: Int): Float {
            return megabytes * 1024f;
        }

        fun intToKb(kilobytes: Int): Float {
            return kilobytes / 1024f;
        }

        fun longToKb(kilobytes: Long): Float {
            return kilobytes / 1024f;
        }
    }
}

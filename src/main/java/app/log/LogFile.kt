/*
 * Pairs a log file on disk with its tag and name.
 */
package app.log

import java.io.File

data class LogFile(val tag: String, val name: String, val file: File)

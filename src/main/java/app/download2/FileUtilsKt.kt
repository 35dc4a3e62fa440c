/*
 * Path helpers that clear whatever sits at a path and create a directory or an empty file there.
 * Each returns whether the final create or rename succeeded.
 */
package app.download2

import java.io.File

fun File.recreateDirectory(): Boolean {
    if (exists()) {
        deleteRecursively()
    }
    if (!exists()) {
        return mkdirs()
    }
    return true
}

fun File.recreateFile(): Boolean {
    if (exists()) {
        deleteRecursively()
    }
    if (!exists()) {
        // Creates missing parents first; createNewFile cannot create them itself.
        parentFile?.ensureDirectory()
        return createNewFile()
    }
    return true
}

/**
 * Replaces a plain file with a directory but keeps an existing directory and its contents.
 */
fun File.ensureDirectory(): Boolean {
    if (exists() && isFile) {
        delete()
    }
    if (!exists()) {
        return mkdirs()
    }
    return true
}

fun File.ensureFile(): Boolean {
    if (exists() && isDirectory) {
        deleteRecursively()
    }
    if (!exists()) {
        parentFile?.ensureDirectory()
        return createNewFile()
    }
    return true
}

fun File.deleteIfExists(): Boolean {
    if (exists()) {
        return deleteRecursively()
    }
    return true
}

/**
 * Returns false if the target exists and overwrite is false. It first makes an empty file or
 * directory at the target matching the receiver, then renames onto it. Any thrown error also
 * yields false.
 */
fun File.moveFile(target: File, overwrite: Boolean): Boolean {
    try {
        if (target.exists()) {
            if (overwrite) {
                target.deleteRecursively()
            } else {
                return false
            }
        }
        if (!target.exists()) {
            if (isDirectory) {
                target.ensureDirectory()
            } else {
                target.ensureFile()
            }
        }
        return renameTo(target)
    } catch (e: Throwable) {
        return false
    }
}

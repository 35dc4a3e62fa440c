/*
 * Turns React Native bundle tar archives into extracted files or small ".lbf" index files, and
 * decides from remote config which modules take this path. untarToLbf walks the tar once: for the
 * module's ".hbc" or ".bundle" entry it either copies the bytes out or writes a header recording
 * the entry's size, its offset in the tar, the tar path and an MD5 of its bytes. cleanupBundles
 * uses shouldReadTar to pick bundles, deletes their old outputs and rebuilds lbf files with type
 * 2. readModuleName reads back the header layout that untarToLbf writes. Every entry name is
 * checked by resolveEntryFile before anything is written.
 */
package rn.bundle.untar

import app.ServiceFacade
import app.reactnative.update.BundleUpdateCache
import app.reactnative.update.UpdateLogger
import app.util4.FileUtils2
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import crypto.ByteUtils
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.kamranzafar.jtar.TarInputStream

object BundleUntarHelper {
    /**
     * Reads four bytes in little-endian order, the same order writeLeInt uses, so bytes 01 00 00
     * 00 give 1 and FF FF FF FF gives -1; readFully throws EOFException when fewer than four bytes
     * remain.
     */
    private fun readLeInt(input: DataInputStream): Int {
        val bytes = ByteArray(4)
        input.readFully(bytes, 0, 4)
        return (bytes[3].toInt() and 255) shl 24 or (bytes[2].toInt() and 255 shl 16) or (bytes[1].toInt() and 255 shl 8) or (bytes[0].toInt() and 255)
    }

    /**
     * Writes the low byte first, so 1 becomes 01 00 00 00; readLeInt reverses this.
     */
    private fun writeLeInt(output: DataOutputStream, value: Int) {
        val bytes = ByteArray(4)
        bytes[0] = value.toByte()
        bytes[1] = (value ushr 8).toByte()
        bytes[2] = (value ushr 16).toByte()
        bytes[3] = (value ushr 24).toByte()
        output.write(bytes, 0, 4)
    }

    /**
     * Same little-endian layout as writeLeInt, over eight bytes.
     */
    private fun writeLeLong(output: DataOutputStream, value: Long) {
        val bytes = ByteArray(8)
        bytes[0] = value.toByte()
        bytes[1] = (value ushr 8).toByte()
        bytes[2] = (value ushr 16).toByte()
        bytes[3] = (value ushr 24).toByte()
        bytes[4] = (value ushr 32).toByte()
        bytes[5] = (value ushr 40).toByte()
        bytes[6] = (value ushr 48).toByte()
        bytes[7] = (value ushr 56).toByte()
        output.write(bytes, 0, 8)
    }

    /**
     * Rejects entry names that would land outside outDir once "..", links and separators are
     * resolved, for example "../x" under /data/out resolves to /data/x and throws. With a null
     * outDir, the current working directory is the base. The uncanonicalized file is returned, so
     * callers write to the path as named.
     */
    private fun resolveEntryFile(outDir: File?, name: String): File {
        val base = (outDir ?: File("")).canonicalFile
        val file = File(outDir, name)
        val canonical = file.canonicalFile
        // The trailing separator stops a sibling such as /data/outside from passing a prefix test
        // against /data/out.
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        if (canonical != base && !canonical.path.startsWith(prefix)) {
            throw IOException("Tar entry is outside of the output directory: $name")
        }
        return file
    }

    /**
     * Reports false when no ICustomConfig service is registered; otherwise the config key is read
     * with true as its default.
     */
    fun isReUntarAllowed(): Boolean {
        val iCustomConfig = ServiceFacade.getService(ICustomConfig::class.java)
        return iCustomConfig != null && iCustomConfig.getMainAppCustomConfig(
            true,
            "rnBundle#allowReUntar"
        )
    }

    /**
     * Follows the header layout from untarToLbf: 28 bytes of fixed fields (three ints and two
     * longs), then the length-prefixed tar path, then the next length-prefixed field. In a file
     * written by untarToLbf that next field is the MD5 digest. Any IOException, including a short
     * file, yields null.
     */
    fun readModuleName(filePath: String): String? {
        return try {
            FileInputStream(File(filePath)).use { fileInputStream ->
                DataInputStream(fileInputStream).use { dataInputStream ->
                    // Skip the fixed-size header fields and the tar path, then read the length-prefixed field after them
                    dataInputStream.skipBytes(28)
                    // The skipped length comes from the file itself; skipBytes may skip fewer
                    // bytes at end of file, and the next readFully then throws.
                    dataInputStream.skipBytes(readLeInt(dataInputStream))
                    val subBytes = ByteArray(readLeInt(dataInputStream))
                    dataInputStream.readFully(subBytes, 0, subBytes.size)
                    ByteUtils.bytesToString(subBytes)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun isLbfFile(filePath: String): Boolean {
        return filePath.endsWith(".lbf")
    }

    /**
     * Only bundles that shouldReadTar selects are touched; for each one the hbc file is always
     * removed first so a stale compiled file cannot outlive the rebuild.
     */
    fun cleanupBundles(bundles: List<BundleMetaInfo>) {
        for (bundleMetaInfo in bundles) {
            if (!shouldReadTar(
                    bundleMetaInfo.moduleName
                )
            ) continue
            val hbcFilePath = BundlePaths.getHbcFilePath(bundleMetaInfo)
            if (hbcFilePath != null) {
                File(hbcFilePath).delete()
            }
            val tempBundlePath = BundlePaths.getTempBundlePath(bundleMetaInfo)
            val file = File(BundlePaths.getBundleFilePath(bundleMetaInfo))
            // When a temp bundle path already exists, the non-empty bundle file is deleted and the
            // deletion is reported, without rebuilding from the tar.
            if (tempBundlePath != null) {
                if (FileUtils2.isNonEmptyFile(file)) {
                    file.delete()
                    UpdateLogger.report(
                        "deleteHbcFile",
                        mutableMapOf(
                            "moduleName" to bundleMetaInfo.moduleName,
                            "version" to bundleMetaInfo.version
                        )
                    )
                }
            } else {
                // Otherwise, a non-empty tar is rebuilt into lbf files with type 2, which skips
                // every entry that is not the module's hbc or bundle.
                val tarFile =
                    BundlePaths.getTarFile(bundleMetaInfo.moduleName, bundleMetaInfo.version)
                if (FileUtils2.isNonEmptyFile(tarFile)) {
                    val untarDir =
                        BundlePaths.getUntarDir(bundleMetaInfo.moduleName, bundleMetaInfo.version)
                    untarToLbf(
                        untarDir,
                        tarFile.absolutePath,
                        tarFile.absolutePath,
                        bundleMetaInfo.moduleName,
                        2
                    )
                    // Checked after untarToLbf, since the temp bundle path may only appear once
                    // the rebuild has run; the bundle file is kept while the update cache still
                    // lists this version.
                    if (BundlePaths.getTempBundlePath(bundleMetaInfo) != null && !BundleUpdateCache.hasBundleVersion(
                            bundleMetaInfo.moduleName, bundleMetaInfo.version
                        ) && FileUtils2.isNonEmptyFile(file)
                    ) {
                        file.delete()
                        UpdateLogger.report(
                            "deleteHbcFile", mutableMapOf(
                                "moduleName" to bundleMetaInfo.moduleName,
                                "version" to bundleMetaInfo.version
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Computed once per process on first use, so later changes to the remote config are not seen
     * until restart. A missing service or a null value falls back to an empty object, and
     * shouldReadTar then returns false for every module.
     */
    private val readTarConfig = lazy {
        val iCustomConfig = ServiceFacade.getService(
            ICustomConfig::class.java
        )
        if (iCustomConfig != null) {
            val mainAppCustomConfig = iCustomConfig.getMainAppCustomConfig(
                JSONObject(),
                "rnBundle#enableReadTarConfig"
            )
            if (mainAppCustomConfig != null) {
                return@lazy mainAppCustomConfig
            }
        }
        return@lazy JSONObject()
    }

    private fun getReadTarConfig(): JSONObject {
        return readTarConfig.value
    }

    /**
     * Returns true when enableReadTar is 1 and the module is not in blackList, or when the module
     * is in verificationList. Example: enableReadTar 1 with blackList ["a"] gives true for "b";
     * "a" is true only if verificationList contains it.
     */
    fun shouldReadTar(moduleName: String): Boolean {
        if (getReadTarConfig().getIntValue("enableReadTar") == 1) {
            val prohibitionConfigList = getReadTarConfig().getJSONArray("blackList")
            if (prohibitionConfigList == null || !prohibitionConfigList.contains(moduleName)) {
                return true
            }
        }
        // Otherwise only modules in the verification list read the tar
        val whiteConfigList = getReadTarConfig().getJSONArray("verificationList")
        if (whiteConfigList != null && whiteConfigList.contains(moduleName)) {
            return true
        }
        return false
    }

    /**
     * Type 3 copies the module's hbc or bundle entry out as is; any other type replaces it with an
     * lbf header. Types 2 and 3 skip all other entries, while other types extract them except
     * biz_process_modules.android.json. Returns true after the last entry, and false if a
     * directory cannot be created or an IOException or missing MD5 occurs, possibly leaving
     * earlier entries already written.
     */
    fun untarToLbf(
        outDir: File?, filePath: String, finalTarPath: String, moduleName: String, type: Int
    ): Boolean {
        try {
            FileInputStream(File(filePath)).use { fileInputStream ->
                TarInputStream(
                    fileInputStream
                ).use { tarInputStream ->
                    while (true) {
                        val nextEntry = tarInputStream.nextEntry ?: break
                        // A directory that still does not exist after mkdir stops the whole walk
                        // with false, because later entries would be written into it.
                        if (nextEntry.isDirectory) {
                            val file = resolveEntryFile(outDir, nextEntry.name)
                            if (!file.exists()) {
                                file.mkdir()
                            }
                            if (!file.exists()) {
                                return false
                            }
                        } else {
                            val name = nextEntry.name
                            // Suffix match, so an entry named "foo/mod.hbc" matches module "mod";
                            // the same test also matches names that merely end with the module
                            // name.
                            if (name.endsWith(moduleName + ".hbc") || name.endsWith("$moduleName.bundle")) {
                                if (type == 3) {
                                    val tempFile = resolveEntryFile(outDir, "$name.temp")
                                    val targetFile = resolveEntryFile(outDir, name)
                                    if (tempFile.exists()) {
                                        tempFile.delete()
                                    }
                                    // Bytes go to a ".temp" file first and are renamed onto the
                                    // target only after the copy completes, so an interrupted
                                    // write never replaces the target.
                                    FileOutputStream(tempFile).use { fileOutputStream ->
                                        val buffer = ByteArray(4096)
                                        while (true) {
                                            val read = tarInputStream.read(buffer)
                                            if (read == -1) {
                                                break
                                            }
                                            fileOutputStream.write(buffer, 0, read)
                                        }
                                    }
                                    tempFile.renameTo(targetFile)
                                } else {
                                    // The lbf name swaps the extension, so "mod.hbc" becomes
                                    // "mod.lbf"; replace changes every occurrence of the extension
                                    // in the name.
                                    val isHbc = name.endsWith(".hbc")
                                    val tempFile = resolveEntryFile(outDir, "$name.temp")
                                    val lbfFile = resolveEntryFile(
                                        outDir,
                                        name.replace(if (isHbc) ".hbc" else ".bundle", ".lbf")
                                    )
                                    if (tempFile.exists()) {
                                        tempFile.delete()
                                    }
                                    FileOutputStream(tempFile).use { fileOutputStream ->
                                        DataOutputStream(fileOutputStream).use { dataOutputStream ->
                                            // Header: magic, content type, version, entry size, offset in tar, tar path, MD5 of the entry
                                            writeLeInt(dataOutputStream, -6176745)
                                            if (isHbc) {
                                                writeLeInt(dataOutputStream, 521733057)
                                            } else {
                                                writeLeInt(dataOutputStream, 0)
                                            }
                                            writeLeInt(dataOutputStream, 1)
                                            // The size and offset let a reader locate the entry
                                            // inside the tar at finalTarPath without it being
                                            // extracted; the offset is taken before any of the
                                            // entry's bytes are consumed here.
                                            writeLeLong(dataOutputStream, nextEntry.size)
                                            writeLeLong(dataOutputStream, tarInputStream.currentOffset)
                                            // The length written is the String's char count, and
                                            // readModuleName skips exactly this many bytes.
                                            writeLeInt(dataOutputStream, finalTarPath.length)
                                            dataOutputStream.write(finalTarPath.toByteArray())
                                            val md5 = MessageDigest.getInstance("MD5")
                                            val buffer = ByteArray(4096)
                                            // Reading to -1 consumes the whole entry, so the
                                            // digest covers all of its bytes.
                                            while (true) {
                                                val read = tarInputStream.read(buffer)
                                                if (read == -1) {
                                                    break
                                                }
                                                md5.update(buffer, 0, read)
                                            }
                                            val digest = md5.digest()
                                            // Length-prefixed like the path, which is the field
                                            // readModuleName returns.
                                            writeLeInt(dataOutputStream, digest.size)
                                            dataOutputStream.write(digest)
                                        }
                                    }
                                    tempFile.renameTo(lbfFile)
                                }
                            } else if (type == 2 || name == "biz_process_modules.android.json" || type == 3) {
                                continue
                            } else {
                                // Any existing file is deleted and replaced; unlike the module
                                // entry, this write has no temp file, so a failure leaves a
                                // partial file.
                                val entryFile = resolveEntryFile(outDir, name)
                                if (entryFile.exists()) {
                                    entryFile.delete()
                                }
                                FileOutputStream(entryFile).use { fileOutputStream ->
                                    val buffer = ByteArray(4096)
                                    while (true) {
                                        val read = tarInputStream.read(buffer)
                                        if (read == -1) {
                                            break
                                        }
                                        fileOutputStream.write(buffer, 0, read)
                                    }
                                }
                            }
                        }
                    }
                    return true
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return false
        }
    }
}
